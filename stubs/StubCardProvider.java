/*
 * Stand-in for a PC/SC reader and card, not a real one: a security provider whose TerminalFactory
 * type "StubCard" lists one reader with a card always present. Every connection talks to the one
 * in-memory card of StubCardMemory. Selected by stubcard.security and the system property
 * javax.smartcardio.TerminalFactory.DefaultType=StubCard.
 */
import java.nio.ByteBuffer;
import java.security.Provider;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactorySpi;

public class StubCardProvider extends Provider
{
	private static final long serialVersionUID = 1L;

	public StubCardProvider()
	{
		super("StubCard", "1.0", "Stand-in PC/SC reader and card");
		put("TerminalFactory.StubCard", Factory.class.getName());
	}

	public static class Factory extends TerminalFactorySpi
	{
		public Factory(Object params) { }

		protected CardTerminals engineTerminals()
		{
			return new CardTerminals() {
				public List<CardTerminal> list(State state) { return List.of(new Reader()); }

				public boolean waitForChange(long timeout) { throw new UnsupportedOperationException(); }
			};
		}
	}

	static class Reader extends CardTerminal
	{
		public String getName() { return "StubCard Reader 0"; }

		public String toString() { return getName(); }

		public Card connect(String protocol) { return new Connection(); }

		public boolean isCardPresent() { return true; }

		public boolean waitForCardPresent(long timeout) { return true; }

		public boolean waitForCardAbsent(long timeout) { return false; }
	}

	/** One connection: the PINs verified on it, and whether it has been disconnected. */
	static class Connection extends Card
	{
		private final Set<Integer> verified = new HashSet<>();
		private boolean connected = true;

		private final CardChannel channel = new CardChannel() {
			public Card getCard() { return Connection.this; }

			public int getChannelNumber() { return 0; }

			public ResponseAPDU transmit(CommandAPDU command)
			{
				if (!connected) { throw new IllegalStateException("Card has been disconnected"); }
				return StubCardMemory.CARD.transmit(verified, command);
			}

			public int transmit(ByteBuffer command, ByteBuffer response) { throw new UnsupportedOperationException(); }

			public void close() { throw new IllegalStateException("Cannot close basic channel"); }
		};

		public ATR getATR() { return new ATR(new byte[] { 0x3b, 0x00 }); }

		public String getProtocol() { return "T=1"; }

		public CardChannel getBasicChannel() { return channel; }

		public CardChannel openLogicalChannel() { throw new UnsupportedOperationException(); }

		public void beginExclusive() { }

		public void endExclusive() { }

		public byte[] transmitControlCommand(int controlCode, byte[] command) { throw new UnsupportedOperationException(); }

		public void disconnect(boolean reset) { connected = false; }
	}
}
