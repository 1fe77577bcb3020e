/*
 * Runs each card job of pcertbkmc8k through the ICIF interface on the first reader that the
 * default TerminalFactory lists, and checks both successes and the error that RC holds after a
 * failure. format() opens the connection each test uses, and disconnect() closes it. Some tests
 * open a second connection with connect() to show that data written on one connection is read back
 * on another. A failure is seen as false or null from the job, followed by RC.Get(), so RC is read
 * right after the call that failed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.smartcardio.Card;
import javax.smartcardio.TerminalFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The card jobs through pcertbkmc8k as the dialogs call it, on the card of the reader that
 * TerminalFactory.getDefault() lists: the stand-in of stubs/, as surefire's argLine selects it.
 * That card lives as long as the test JVM, so each test starts with a format with the card key
 * 1234, which leaves every slot PIN at "iCanal".
 */
class CardJobsTest
{
	static final String KEY = "1234", PIN = "iCanal";
	/**
	 * The password of every PKCS#12 file that store() loads, used both for the file and for its
	 * keys.
	 */
	static final char[] STORE_PASSWORD = "test1234".toCharArray();
	final ICIF ic = new pcertbkmc8k();
	/**
	 * Set by format() before each test; the extra connections that tests open with connect() are
	 * never disconnected.
	 */
	Card card;

	@BeforeEach
	void format() throws Exception
	{
		card = connect();
		// RC.GetMessage() becomes the failure text, so a failed format shows the card's error.
		assertTrue(ic.ICFormat(card, KEY), RC.GetMessage());
	}

	@AfterEach
	void disconnect() throws Exception
	{
		card.disconnect(false);
	}

	static Card connect() throws Exception
	{
		// get(0) throws if no reader is listed, and the test then fails before any job runs.
		return TerminalFactory.getDefault().terminals().list().get(0).connect("T=1");
	}

	/** A PKCS#12 file of src/test/resources, loaded as ImportIC.Import loads it. */
	static KeyStore store(String file) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("pkcs12");
		// getResourceAsStream resolves a bare name against this class's package, the default one,
		// so the file sits at the root of the test resources.
		try (InputStream in = CardJobsTest.class.getResourceAsStream(file)) {
			ks.load(in, STORE_PASSWORD);
		}
		return ks;
	}

	@Test
	void changeCardKey() throws Exception
	{
		assertTrue(ic.ICChangeCardKey(card, KEY, "5678"), RC.GetMessage());
		// The old key no longer matches, and the message reports two tries left.
		assertFalse(ic.ICChangeCardKey(card, KEY, "5678"));
		assertEquals(RC.ERROR_WRONG_CHV, RC.Get());
		assertEquals("PINが誤りです　　残り2回", RC.GetMessage());
		// The new key works, and puts the key back for the other tests.
		assertTrue(ic.ICChangeCardKey(card, "5678", KEY), RC.GetMessage());
	}

	@Test
	void formatThenNewSlotPins() throws Exception
	{
		String[] npin = new String[4];
		for (int i = 0; i < 4; i++) {
			npin[i] = PasswordMaker.make(6);
			// Each slot gets its own random six-character PIN, replacing the PIN that the format
			// left.
			assertTrue(ic.ICChangePin(card, i, PIN, npin[i]), RC.GetMessage());
		}
		for (int i = 0; i < 4; i++) {
			// Changing each new PIN to itself only succeeds if that PIN is now the one the slot
			// holds.
			assertTrue(ic.ICChangePin(card, i, npin[i], npin[i]), RC.GetMessage());
		}
		// A wrong card key makes the format fail as a wrong PIN.
		assertFalse(ic.ICFormat(card, "9999"));
		assertEquals(RC.ERROR_WRONG_CHV, RC.Get());
	}

	@Test
	void writeAndReadTitle() throws Exception
	{
		// Seven characters in UTF-16LE take 14 bytes, and Arrays.copyOf pads them with zeros to
		// 32.
		byte[] title = Arrays.copyOf("カードタイトル".getBytes("UTF-16LE"), 32);
		assertArrayEquals(title, ic.ICTitle(card, title, false));
		// The title is read on a new connection, with null and true, so it comes from the card.
		assertArrayEquals(title, ic.ICTitle(connect(), null, true));
		// Thirty-three bytes are refused with null and ERROR_INVALID_PARAM, while the 32 bytes
		// above were accepted.
		assertNull(ic.ICTitle(card, new byte[33], false));
		assertEquals(RC.ERROR_INVALID_PARAM, RC.Get());
	}

	@Test
	void readSlots() throws Exception
	{
		X509Certificate cert = (X509Certificate) store("slots.p12").getCertificate("slot2");
		assertTrue(ic.ICImportCert(card, 2, cert), RC.GetMessage());
		for (int i = 0; i < 4; i++) {
			// An empty slot reads as a zero-length array, not null.
			assertArrayEquals(i == 2 ? cert.getEncoded() : new byte[0], ic.ICGetCert(card, i));
		}
	}

	@Test
	void importKeyAndCertificate() throws Exception
	{
		KeyStore ks = store("rsa1024.p12");
		String alias = ks.aliases().nextElement();
		PrivateKey key = (PrivateKey) ks.getKey(alias, STORE_PASSWORD);
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
		assertTrue(ic.ICImportKey(card, 1, key, PIN), RC.GetMessage());
		assertTrue(ic.ICImportCert(card, 1, cert), RC.GetMessage());
		assertArrayEquals(cert.getEncoded(), ic.ICGetCert(card, 1));

		// The key import checks the slot PIN, so a wrong one fails as a wrong PIN.
		assertFalse(ic.ICImportKey(card, 2, key, "wrong"));
		assertEquals(RC.ERROR_WRONG_CHV, RC.Get());
		PrivateKey key2048 = (PrivateKey) store("rsa2048.p12").getKey("rsa2048", STORE_PASSWORD);
		// The same import with a 2048-bit key is refused, while the 1024-bit key above was
		// accepted.
		assertFalse(ic.ICImportKey(card, 2, key2048, PIN));
		assertEquals(RC.ERROR_NOT_SUPPORT_KEYSIZE, RC.Get());
	}

	@Test
	void deleteSlot() throws Exception
	{
		KeyStore ks = store("rsa1024.p12");
		assertTrue(ic.ICImportKey(card, 3, (PrivateKey) ks.getKey("rsa1024", STORE_PASSWORD), PIN));
		assertTrue(ic.ICImportCert(card, 3, (X509Certificate) ks.getCertificate("rsa1024")));
		assertTrue(ic.ICSetCheck(card, 3, true));

		assertTrue(ic.ICDelete(card, 3, PIN), RC.GetMessage());
		// A null certificate clears the slot's certificate, and false clears its flag; both follow
		// the key delete.
		assertTrue(ic.ICImportCert(card, 3, null), RC.GetMessage());
		assertTrue(ic.ICSetCheck(card, 3, false), RC.GetMessage());
		assertEquals(0, ic.ICGetCert(card, 3).length);
		assertEquals(0, ic.ICGetCheck(card, 3));
	}

	@Test
	void changeSlotPin() throws Exception
	{
		assertTrue(ic.ICChangePin(card, 2, PIN, "4321"), RC.GetMessage());
		// After the change the old PIN fails.
		assertFalse(ic.ICChangePin(card, 2, PIN, "x"));
		assertEquals(RC.ERROR_WRONG_CHV, RC.Get());
	}

	@Test
	void transferFlagIsReadBackOnTheNextOpen() throws Exception
	{
		assertTrue(ic.ICSetCheck(card, 1, true), RC.GetMessage());
		// The flag is read on a fresh connection, so it must be stored on the card.
		assertEquals(1, ic.ICGetCheck(connect(), 1));
		assertTrue(ic.ICSetCheck(card, 1, false), RC.GetMessage());
		assertEquals(0, ic.ICGetCheck(connect(), 1));
	}

	// The four certificate lengths are packed into the info file and the certificates follow one
	// another in one file, so clearing slot 1 moves slots 2 and 3.
	@Test
	void certificatesOfFourSlotsStayApartWhenOneIsDeleted() throws Exception
	{
		KeyStore ks = store("slots.p12");
		byte[][] der = new byte[4][];
		for (int i = 0; i < 4; i++) {
			X509Certificate cert = (X509Certificate) ks.getCertificate("slot" + i);
			der[i] = cert.getEncoded();
			assertTrue(ic.ICImportCert(card, i, cert), RC.GetMessage());
		}
		// Slot 1 is cleared with null, and the expected DER for it becomes an empty array.
		assertTrue(ic.ICImportCert(card, 1, null), RC.GetMessage());
		der[1] = new byte[0];
		for (int i = 0; i < 4; i++) {
			assertArrayEquals(der[i], ic.ICGetCert(card, i));
		}
	}
}
