/*
 * Builds and sends command APDUs over a CardChannel, one static method per card operation, and
 * returns each outcome through RC, so callers get details from RC.Get or RC.GetMessage.
 * AuthenticatePin and SetPin select the MF before their command. The 4096-byte certificate read
 * selects its file itself, and the other methods send their commands without selecting. The FID_
 * constants are the file IDs these methods take. Multi-step methods stop at the first status word
 * RC.Check rejects, leaving that failure in RC.
 */
import javax.smartcardio.CardChannel;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

class mc8k
{
  /**
   * The four numbered groups each start at their PIN ID, with RSA at +2, LEN at +3, CHK at +4 and
   * CPY at +5. CreatePIN also uses PIN+1, so group 2, for example, spans 0x0a to 0x0f.
   */
  public static final int FID_TITLE           = 0x0001;
  public static final int FID_INFO            = 0x0002;
  public static final int FID_CERT            = 0x0003;
  public static final int FID_PIN1            = 0x0004;
  public static final int FID_PIN2            = 0x000a;
  public static final int FID_PIN3            = 0x0012;
  public static final int FID_PIN4            = 0x0018;
  public static final int FID_RSA1            = 0x0006;
  public static final int FID_RSA2            = 0x000c;
  public static final int FID_RSA3            = 0x0014;
  public static final int FID_RSA4            = 0x001a;
  public static final int FID_LEN1            = 0x0007;
  public static final int FID_LEN2            = 0x000d;
  public static final int FID_LEN3            = 0x0015;
  public static final int FID_LEN4            = 0x001b;
  public static final int FID_CHK1            = 0x0008;
  public static final int FID_CHK2            = 0x000e;
  public static final int FID_CHK3            = 0x0016;
  public static final int FID_CHK4            = 0x001c;
  public static final int FID_CPY1            = 0x0009;
  public static final int FID_CPY2            = 0x000f;
  public static final int FID_CPY3            = 0x0017;
  public static final int FID_CPY4            = 0x001d;

  public static boolean SelectMF(CardChannel cc)
    throws Exception
  {
      // ＭＦ選択
      CommandAPDU c = new CommandAPDU(0x00,0xa4,0x00,0x00); //select mf
      ResponseAPDU r = cc.transmit(c);                           //select mf
      return RC.Check(r.getSW());
  }

  public static boolean FormatMF(CardChannel cc)
    throws Exception
  {
      /* フォーマット */
      CommandAPDU c = new CommandAPDU(0x80,0x08,0x00,0x00); //format
      ResponseAPDU r = cc.transmit(c);                           //format
      // A 0x9002 reply also counts as a successful format.
      return RC.Check(r.getSW(), 0x9002);
  }

  /**
   * P2 carries 0x80|fid, so FID_PIN2 (0x0a) becomes 0x8a. The PIN is sent as US-ASCII bytes, and
   * characters outside ASCII become '?'.
   */
  public static boolean AuthenticatePin(CardChannel cc, int fid, String pin)
    throws Exception
  {
      if(!SelectMF(cc)){ return false; }
      // カード認証
      CommandAPDU c = new CommandAPDU(0x00,0x20,0x00,0x80|fid,pin.getBytes("US-ASCII")); //check
      ResponseAPDU r = cc.transmit(c);                           //check
      return RC.Check(r.getSW());
  }

  public static boolean SetPin(CardChannel cc, int fid, String pin)
    throws Exception
  {
      if(!SelectMF(cc)){ return false; }
      // PIN設定
      CommandAPDU c = new CommandAPDU(0x80,0x32,0x00,0x80|fid,pin.getBytes("US-ASCII")); //pin set
      ResponseAPDU r = cc.transmit(c);                           //pin set
      return RC.Check(r.getSW());
  }

  /**
   * Keeps the low 8 bits of each value, so 0xff becomes the byte -1, which has the same bit
   * pattern on the wire.
   */
  public static byte[] ShortToByte(short[] s)
  {
    byte[] b = new byte[s.length];
    for(int i=0; i<s.length; i++){
      b[i] = (byte)s[i];
    }
    return b;
  }

  public static boolean CreatePIN(CardChannel cc, int fid, int al, int uakey)
    throws Exception
  {
      final short sData[] = {0x04,00,0xff,00,0x80,0x80,00,0xff,00,0x87,0xff};
      // Cloning keeps the template unchanged, so the second record below starts from the original
      // values. Fields 2, 7 and 10 take al, fid and uakey.
      short sData1[] = sData.clone();
      sData1[2]    = (short)al;
      sData1[7]    = (short)fid;
      sData1[10]   = (short)uakey;
      CommandAPDU c = new CommandAPDU(0x80,0x04,00,00,ShortToByte(sData1)); //record/pin
      ResponseAPDU r = cc.transmit(c);                           //record/pin
      if(!RC.Check(r.getSW())){ return false; }                             //record/pin
      // Each record is followed by a 0x34 command with a fixed ASCII value addressed by P2
      // 0x80|fid. A rejected step returns false and leaves the records already created on the
      // card.
      c = new CommandAPDU(0x80,0x34,00,0x80|fid,"iCanal".getBytes("US-ASCII")); //pin set
      r = cc.transmit(c);                         //pin set
      if(!RC.Check(r.getSW())){ return false; }                             //pin set
      // The second record goes to fid+1 with the same al and fixed bytes at 9 and 10 instead of
      // uakey. For FID_PIN1 (4), the two records are 4 and 5.
      short sData2[] = sData.clone();
      sData2[2]    = (short)al;
      sData2[7]    = (short)(fid+1);
      sData2[9]    = 0x81;
      sData2[10]   = 0x08;
      c = new CommandAPDU(0x80,0x04,00,00,ShortToByte(sData2)); //record/pin
      r = cc.transmit(c);                           //record/pin
      if(!RC.Check(r.getSW())){ return false; }                             //record/pin
      c = new CommandAPDU(0x80,0x34,00,0x80|(fid+1),"iCanal".getBytes("US-ASCII")); //pin set
      r = cc.transmit(c);                         //pin set
      return RC.Check(r.getSW());
  }

  public static boolean CreateRSAKey(CardChannel cc, int fid, int al)
    throws Exception
  {
      // The array is new on every call, so writing indices 4 and 7 does not carry over between
      // calls; final only fixes the reference.
      final short sData[] = {0x80,0x80,0x04,00,0xff,00,00,00,0x02,00,0x82,00,0x02};
      sData[4] = (short)al;
      sData[7] = (short)fid;
      CommandAPDU c = new CommandAPDU(0x80,0x02,00,00,ShortToByte(sData)); //file
      ResponseAPDU r = cc.transmit(c);                           //file
      if(!RC.Check(r.getSW())){ return false; }                             //file
      // The block is two header bytes followed by 128 zeros, written with P2 fid<<3; FID_RSA1 (6),
      // for example, gives 0x30.
      final byte bData[] = new byte[130];
      for(int i=0; i<130; i++){ bData[i] = 0; }
      bData[0] = 0x70;
      bData[1] = (byte)0x80;
      c = new CommandAPDU(0x00,0xd2,0x00,fid<<3,bData); //verify
      r = cc.transmit(c);                           //verify
      if(!RC.Check(r.getSW())){ return false; }                             //verify
      for(int i=0; i<130; i++){ bData[i] = 0; }
      bData[0] = 0x70;
      bData[1] = (byte)0x80;
      // The same block is sent a second time, and this time a 0x6381 reply also counts as success.
      c = new CommandAPDU(0x00,0xd2,0x00,fid<<3,bData); //verify
      r = cc.transmit(c);                           //verify
      return RC.Check(r.getSW(), 0x6381);
  }

  public static boolean CreateEF(CardChannel cc, int fid, int n, int la, int lb, int lc)
    throws Exception
  {
      // Packs la, lb, lc, fid and n as big-endian byte pairs, so n = 4096 becomes 0x10, 0x00. Only
      // the low 16 bits survive, so 0x12345 is sent as 0x23, 0x45.
      short sData[] = new short[13];
      sData[0] = (short)(la>>8);  sData[1] = (short)(la&0xff);
      sData[2] = (short)(lb>>8);  sData[3] = (short)(lb&0xff);
      sData[4] = (short)(lc>>8);  sData[5] = (short)(lc&0xff);
      sData[6] = (short)(fid>>8); sData[7] = (short)(fid&0xff);
      sData[8] = 0;
      sData[9] = (short)(n>>8);   sData[10] = (short)(n&0xff);
      sData[11]= 0; sData[12]= 0;
      CommandAPDU c = new CommandAPDU(0x80,0x02,00,00,ShortToByte(sData)); //file
      ResponseAPDU r = cc.transmit(c);                           //file
      return RC.Check(r.getSW());
  }

  public static boolean UpdateBinary(CardChannel cc, int fid, byte Data[])
    throws Exception
  {
      // The file is named by its short identifier in P1 (ISO 7816-4) without a prior select;
      // FID_TITLE, for example, gives 0x81.
      CommandAPDU c = new CommandAPDU(0x00,0xd6,0x80|fid,0x00,Data);
      ResponseAPDU r = cc.transmit(c);
      return RC.Check(r.getSW());
  }

  public static byte[] ReadBinary(CardChannel cc, int fid, int len)
    throws Exception
  {
      // Any fid with len 4096 takes the chunked path, which always reads the FID_CERT file.
      if(len == 4096){ return ReadBinary4096(cc); }
      // Le is len. On success the data is returned as the card sent it, which may be fewer than
      // len bytes; on failure the result is null, with the status left in RC.
      CommandAPDU c = new CommandAPDU(0x00,0xb0,0x80|fid,0x00,len);
      ResponseAPDU r = cc.transmit(c);
      if(!RC.Check(r.getSW())){
        if(fid == FID_CERT && len == 0x1000){ return ReadBinary4096(cc); }
        return null;
      }
      return RC.Success(r.getData());
  }

  // 証明書ファイルを選択し、128バイトずつ32回に分けて読み出す
  private static byte[] ReadBinary4096(CardChannel cc)
    throws Exception
  {
      byte BTmp[] = new byte[4096];
      // The select takes FID_CERT as 2 bytes, with P1 0x02 and P2 0x0C and no response data.
      byte fidCert[] = {0x00, 0x03};
      CommandAPDU c = new CommandAPDU(0x00,0xa4,0x02,0x0c, fidCert); //select
      ResponseAPDU r = cc.transmit(c);                           //select
      if(!RC.Check(r.getSW())){
        System.out.println("Select FILE Fail");
        return null;
      }
      for(int i=0; i<32; i++){
        // Chunk i starts at offset i*128, split into P1 (high byte) and P2 (low byte); for
        // example, i = 5 gives P1 2, P2 0x80, which is offset 640.
        c = new CommandAPDU(0x00,0xb0,i/2,(i%2)*0x80,128); //read
        r = cc.transmit(c);                           //read
        if(!RC.Check(r.getSW())){ return null; }
        byte []BTmp2 = r.getData();
        // Each reply must hold at least 128 bytes, or this loop throws
        // ArrayIndexOutOfBoundsException. Any rejected chunk returns null, and the chunks already
        // read are discarded.
        for(int j=0; j<128; j++){ BTmp[i*128+j] = BTmp2[j]; }
      }
      return RC.Success(BTmp);
  }


  public static boolean UpdateKeyRecord(CardChannel cc, int fid, int index, byte Data[], int keysize)
    throws Exception
  {
      // Checked before any card traffic: a 512-bit key needs exactly 64 bytes and a 1024-bit key
      // exactly 128. Anything else sets ERROR_INVALID_PARAM and returns false.
      if(keysize!=512 && keysize!=1024){ return RC.Set(RC.ERROR_INVALID_PARAM); }
      byte bData[] = null;
      if(keysize == 512){
        if(Data.length!=0x40){ return RC.Set(RC.ERROR_INVALID_PARAM); }
        bData = new byte[66];
        bData[0] = 0x70;
        bData[1] = 0x40;
        for(int i=0; i<0x40; i++){ bData[i+2] = Data[i]; }
      }
      if(keysize == 1024){
        if(Data.length!=0x80){ return RC.Set(RC.ERROR_INVALID_PARAM); }
        bData = new byte[130];
        bData[0] = 0x70;
        bData[1] = (byte)0x80;
        for(int i=0; i<0x80; i++){ bData[i+2] = Data[i]; }
      }
      // P1 is the record index and P2 is (fid<<3)|4, so FID_RSA2 (0x0c) gives 0x64.
      CommandAPDU c = new CommandAPDU(0x00,0xdc,index,(fid<<3)|0x04,bData); //write
      ResponseAPDU r = cc.transmit(c);                           //write
      return RC.Check(r.getSW());
  }

  public static boolean IncrementCC(CardChannel cc)
    throws Exception
  {
      byte Data[] = ReadBinary(cc, FID_INFO, 8);
      if(Data == null){ return false; }
      // Byte 7 is read as unsigned and all 8 bytes are written back. A value of 255 becomes 256
      // and is stored as 0, so the count wraps.
      short count = Data[7];
      if(count < 0){ count += 256; }
      count++;
      Data[7] = (byte)count;
      return UpdateBinary(cc,FID_INFO,Data);
      
  }

}
