/*
 * Stand-in for a PC/SC card, not a real one: the card of StubCardProvider's reader, held in memory
 * for the life of the process and shared by every connection. It answers the commands that mc8k
 * sends; a new card holds no files and the PINs 0x10 and 0x11, both "1234", with 3 tries each.
 */
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

class StubCardMemory
{
	static final StubCardMemory CARD = new StubCardMemory();

	/** An elementary file: a binary file holds bytes, a record file up to max records. */
	private static class EF
	{
		byte[] bytes;
		List<byte[]> records;
		int max;
	}

	private static class Pin
	{
		byte[] value;
		int tries = 3;

		Pin(byte[] value) { this.value = value; }
	}

	private final Map<Integer, EF> files = new HashMap<>();
	private final Map<Integer, Pin> pins = new HashMap<>();
	private EF current = null;

	private StubCardMemory()
	{
		pins.put(0x10, new Pin("1234".getBytes(StandardCharsets.US_ASCII)));
		pins.put(0x11, new Pin("1234".getBytes(StandardCharsets.US_ASCII)));
	}

	/** Runs one command; verified holds the PINs verified on the calling connection. */
	synchronized ResponseAPDU transmit(Set<Integer> verified, CommandAPDU c)
	{
		byte[] d = c.getData();
		int p1 = c.getP1(), p2 = c.getP2();
		Pin pin = pins.get(p2 & 0x7f);		// PIN commands: P2 is 80+id
		EF rec = files.get(p2 >> 3);		// record commands: P2 is id<<3
		EF bin = p1 >= 0x80 ? files.get(p1 & 0x7f) : current;	// binary commands: P1 is 80+id, or the current file
		int offset = p1 >= 0x80 ? p2 : (p1 << 8) | p2;
		switch ((c.getCLA() << 8) | c.getINS()) {
		case 0x00a4:	// select the MF, or a file by its 2-byte id
			current = p1 == 0 ? null : files.get(word(d, 0));
			return sw(p1 == 0 || current != null ? 0x9000 : 0x6a82);
		case 0x8008:	// format
			if (!verified.contains(0x10)) { return sw(0x6982); }
			files.clear();
			pins.keySet().retainAll(Set.of(0x10, 0x11));
			current = null;
			return sw(0x9000);
		case 0x8004:	// create an empty PIN, its id in byte 7
			pins.put(d[7] & 0xff, new Pin(new byte[0]));
			return sw(0x9000);
		case 0x8032:	// change PIN: only once it is verified on this connection
			if (pin != null && !verified.contains(p2 & 0x7f)) { return sw(0x6982); }
			// fall through
		case 0x8034:	// set PIN
			if (pin == null) { return sw(0x6a88); }
			pin.value = d;
			return sw(0x9000);
		case 0x0020:	// verify
			if (pin == null) { return sw(0x6a88); }
			if (pin.tries == 0) { return sw(0x6983); }
			if (!Arrays.equals(pin.value, d)) {
				pin.tries--;
				return sw(0x63c0 | pin.tries);
			}
			pin.tries = 3;
			verified.add(p2 & 0x7f);
			return sw(0x9000);
		case 0x8002:	// create file: id in bytes 6-7; byte 8 is 0 for a binary file of bytes 9-10 bytes,
						// else records of bytes 9-10 bytes, at most bytes 11-12 of them
			if (files.containsKey(word(d, 6))) { return sw(0x6a89); }
			EF ef = new EF();
			if (d[8] == 0) {
				ef.bytes = new byte[word(d, 9)];
			} else {
				ef.records = new ArrayList<>();
				ef.max = word(d, 11);
			}
			files.put(word(d, 6), ef);
			return sw(0x9000);
		case 0x00d2:	// write record: adds the next one
			if (rec == null || rec.records == null) { return sw(0x6a82); }
			if (rec.records.size() >= rec.max) { return sw(0x6a84); }
			rec.records.add(d);
			return sw(0x9000);
		case 0x00dc:	// update record P1, counted from 1
			if (rec == null || rec.records == null) { return sw(0x6a82); }
			if (p1 < 1 || p1 > rec.records.size()) { return sw(0x6a83); }
			rec.records.set(p1 - 1, d);
			return sw(0x9000);
		case 0x00d6:	// update binary
			if (bin == null || bin.bytes == null) { return sw(0x6a82); }
			if (offset + d.length > bin.bytes.length) { return sw(0x6700); }
			System.arraycopy(d, 0, bin.bytes, offset, d.length);
			return sw(0x9000);
		case 0x00b0:	// read binary: Ne bytes from the offset
			if (bin == null || bin.bytes == null) { return sw(0x6a82); }
			byte[] data = Arrays.copyOfRange(bin.bytes, offset, Math.min(offset + c.getNe(), bin.bytes.length));
			byte[] r = Arrays.copyOf(data, data.length + 2);
			r[data.length] = (byte) 0x90;
			return new ResponseAPDU(r);
		default:
			return sw(0x6d00);
		}
	}

	private static int word(byte[] b, int i)
	{
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	private static ResponseAPDU sw(int sw)
	{
		return new ResponseAPDU(new byte[] { (byte) (sw >> 8), (byte) sw });
	}
}
