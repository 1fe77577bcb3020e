/*
 * Manages a smart card with four numbered slots (index 0 to 3), each holding a PIN pair, an RSA
 * key, a key-length byte, a one-byte check flag and a certificate. Each method takes the card with
 * beginExclusive, sends commands through the mc8k helpers and releases the card in a finally
 * block, so early returns and exceptions still free it. Results are reported through RC: Success
 * on completion, Set with an error code on bad input, and a plain false or null when a helper
 * fails. The four certificates share one 0x1000-byte file, laid end to end, and their lengths and
 * presence bits live in the 8-byte FID_INFO file. ICFormat must run first, because every other
 * method expects the files it creates.
 */
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;

public class pcertbkmc8k extends ICIF {
	/**
	 * Proves the old PIN against reference 0x10, then against 0x11, where the literal "1234" is
	 * also accepted. Only after both checks pass is the new PIN set on both references. Because ||
	 * short-circuits, "1234" is tried only when opin fails on 0x11.
	 */
	public boolean ICChangeCardKey(Card c,String opin,String npin) throws Exception{
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return false;
			if(!mc8k.AuthenticatePin(cc, 0x10, opin)) return false;
			// 0x11 may still carry the default PIN
			if(!(mc8k.AuthenticatePin(cc, 0x11, opin) || mc8k.AuthenticatePin(cc, 0x11, "1234"))) return false;
			// If the second SetPin fails, reference 0x10 already holds npin while 0x11 keeps its
			// old value.
			if(!mc8k.SetPin(cc, 0x10, npin)) return false;
			if(!mc8k.SetPin(cc, 0x11, npin)) return false;
		}finally{
			c.endExclusive();
		}
		return RC.Success(); 
	}
	
	public boolean ICFormat(Card c,String pin)throws Exception{
			CardChannel cc = c.getBasicChannel();
			byte[] buf;
			c.beginExclusive();
			try{
				if(!mc8k.SelectMF(cc)) return false;
				if(!mc8k.AuthenticatePin(cc, 0x10, pin)) return false; //为何不是都解锁？
				// FormatMF comes right after authentication. Every create step after it rebuilds
				// the layout from scratch, so their order is the file order the card ends up with.
				if(!mc8k.FormatMF(cc)) return false;
				// PIN and RSA objects are created in slot order with matching access values 1, 2,
				// 0x20 and 0x40, so slot n's key object uses the same access value as slot n's
				// PIN.
				if(!mc8k.CreatePIN(cc, mc8k.FID_PIN1, 1, 1)) return false;
				if(!mc8k.CreatePIN(cc, mc8k.FID_PIN2, 2, 2)) return false;
				if(!mc8k.CreatePIN(cc, mc8k.FID_PIN3, 0x20, 0x20)) return false;
				if(!mc8k.CreatePIN(cc, mc8k.FID_PIN4, 0x40, 0x40)) return false;
				if(!mc8k.CreateRSAKey(cc,mc8k.FID_RSA1,1)) return false;
				if(!mc8k.CreateRSAKey(cc,mc8k.FID_RSA2,2)) return false;
				if(!mc8k.CreateRSAKey(cc,mc8k.FID_RSA3,0x20)) return false;
				if(!mc8k.CreateRSAKey(cc,mc8k.FID_RSA4,0x40)) return false;
				if(!mc8k.CreateEF(cc,mc8k.FID_TITLE,0x20,0x00,1024,0x00)) return false;
				//默认0结尾
				buf=new byte[0x20];
				for(int i=0;i<0x20;i++) buf[i]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_TITLE,buf)) return false;
				//8结尾
				if(!mc8k.CreateEF(cc,mc8k.FID_INFO,0x08,0x00,1024,3072)) return false;
				buf=new byte[8];
				for(int i=0;i<8;i++) buf[i]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_INFO,buf)) return false;
				// FID_CERT is left unwritten. Only the prefix covered by the lengths in FID_INFO
				// is ever read back.
				if(!mc8k.CreateEF(cc,mc8k.FID_CERT,0x1000,0x00,1024,3072)) return false;
				
				
				// A zero length byte marks an empty key slot. ICImportKey later writes 0x40 or
				// 0x80 here, and ICDelete writes zero again.
				if(!mc8k.CreateEF(cc,mc8k.FID_LEN1,0x01,0x00,1024,1280)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_LEN1,buf)) return false;
				
				if(!mc8k.CreateEF(cc,mc8k.FID_LEN2,0x01,0x00,1024,1536)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_LEN2,buf)) return false;
				
				if(!mc8k.CreateEF(cc,mc8k.FID_LEN3,0x01,0x00,1024,9216)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_LEN3,buf)) return false;
				
				if(!mc8k.CreateEF(cc,mc8k.FID_LEN4,0x01,0x00,1024,17408)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_LEN4,buf)) return false;
				if(!mc8k.CreateEF(cc, mc8k.FID_CHK1, 1, 0x0100, 1024, 1024)) return false;
				if(!mc8k.CreateEF(cc, mc8k.FID_CHK2, 1, 0x0200, 1024, 1024)) return false;
				if(!mc8k.CreateEF(cc, mc8k.FID_CHK3, 1, 0x2000, 1024, 1024)) return false;
				if(!mc8k.CreateEF(cc, mc8k.FID_CHK4, 1, 0x4000, 1024, 1024)) return false;

				// Each per-slot check flag starts at 0. ICGetCheck reads it and ICSetCheck writes
				// it.
				if(!mc8k.CreateEF(cc,mc8k.FID_CPY1,0x01,0x00,1024,0x00)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_CPY1,buf)) return false;
				if(!mc8k.CreateEF(cc,mc8k.FID_CPY2,0x01,0x00,1024,0x00)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_CPY2,buf)) return false;
				if(!mc8k.CreateEF(cc,mc8k.FID_CPY3,0x01,0x00,1024,0x00)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_CPY3,buf)) return false;
				if(!mc8k.CreateEF(cc,mc8k.FID_CPY4,0x01,0x00,1024,0x00)) return false;
				buf=new byte[1];
				buf[0]=0;
				if(!mc8k.UpdateBinary(cc,mc8k.FID_CPY4,buf)) return false;
			}finally{
				c.endExclusive();
			}
			return RC.Success();
	}
	
	/**
	 * Reads both shared files, splits the blob into four buffers, replaces the chosen slot, then
	 * repacks and rewrites everything. A null cert gives length 0, which clears that slot. A
	 * negative index passes the first check and reaches the switch default, which returns
	 * ERROR_FAIL after the reads but before any write.
	 */
	public boolean ICImportCert(Card c,int index,X509Certificate cert) throws Exception{
		if(index>3) return RC.Set(RC.ERROR_INVALID_PARAM);
		CardChannel cc = c.getBasicChannel();
		short[] sData;
		byte[] Data;
		c.beginExclusive();		
		try{
			if(!mc8k.IncrementCC(cc)) return false;
			Data=mc8k.ReadBinary(cc, mc8k.FID_INFO, 8);
			if(Data==null) return false;
			sData=new short[8];
			for(int i=0;i<8;i++){
				// Widens signed bytes to 0..255 so the shifts below never sign-extend. For
				// example, byte -1 becomes 255.
				if(Data[i]<0) sData[i]=(short)(Data[i]+256);
				else sData[i]=Data[i];
			}
			// four 12-bit certificate lengths packed into bytes 1..6
			int cbCert1,cbCert2,cbCert3,cbCert4;
			byte[] pbCert1,pbCert2,pbCert3,pbCert4;
			// Each length is 12 bits (at most 4095). Example: byte1=0xA5, byte2=0x73, byte3=0x2C
			// decode to cbCert1=0x3A5 (low nibble 3 of byte2, then 0xA5) and cbCert2=0x2C7 (0x2C
			// shifted left 4, then high nibble 7 of byte2).
			cbCert1=((sData[2]&0x0F)<<8)|sData[1];
			cbCert2=(sData[3]<<4)|(sData[2]>>4);
			cbCert3=((sData[5]&0x0F)<<8)|sData[4];
			cbCert4=(sData[6]<<4)|(sData[5]>>4);
			Data=mc8k.ReadBinary(cc, mc8k.FID_CERT,0x1000);
			if(Data==null) return false;
			pbCert1=new byte[0x1000];
			pbCert2=new byte[0x1000];
			pbCert3=new byte[0x1000];
			pbCert4=new byte[0x1000];			
			// Certificates sit back to back in slot order, so each one starts at the sum of the
			// lengths before it.
			if (cbCert1 != 0)
					for(int i=0;i<cbCert1;i++)
						pbCert1[i] = Data[i];
			if (cbCert2 != 0)
				for(int i=0;i<cbCert2;i++)
					pbCert2[i] = Data[cbCert1+i];
			if (cbCert3 != 0)
				for(int i=0;i<cbCert3;i++)
					pbCert3[i] = Data[cbCert1+cbCert2+i];
			if (cbCert4 != 0)
				for(int i=0;i<cbCert4;i++)
					pbCert4[i] = Data[cbCert1+cbCert2+cbCert3+i];
			byte[] pbICert=null;
			int cbICert=0;
			if(cert!=null){
				pbICert=cert.getEncoded();
				cbICert=pbICert.length;
			}
			// Byte 0 of FID_INFO gives two bits to each slot (bits 2n and 2n+1). The mask clears
			// both bits, and the OR sets the low bit when a certificate is present. For example,
			// index 2 clears bits 4 and 5 with 0xCF, then sets 0x10.
			switch (index)
			{
				case 0:	
					cbCert1 = cbICert;
					sData[0] = (short)(sData[0]&0xFC);
					if (cbICert != 0)
					{
						for(int i=0;i<cbICert;i++)
							pbCert1[i] = pbICert[i];
						sData[0] = (short)(sData[0]|0x01);
					}
					break;
				case 1:
					cbCert2 = cbICert;
					sData[0] = (short)(sData[0]&0xF3);
					if (cbICert != 0)
					{
						for(int i=0;i<cbICert;i++)
							pbCert2[i] = pbICert[i];
						sData[0] = (short)(sData[0]|0x04);
					}
					break;
				case 2:
					cbCert3 = cbICert;
					sData[0] = (short)(sData[0]&0xCF);
					if (cbICert != 0)
					{
						for(int i=0;i<cbICert;i++)
							pbCert3[i] = pbICert[i];
						sData[0] = (short)(sData[0]|0x10);
					}
					break;
				case 3:
					cbCert4 = cbICert;
					sData[0] = (short)(sData[0]&0x3F);
					if (cbICert != 0)
					{
						for(int i=0;i<cbICert;i++)
							pbCert4[i] = pbICert[i];
						sData[0] = (short)(sData[0]|0x40);
					}
					break;
				default:
					return RC.Set(RC.ERROR_FAIL);
			}
			// The total is checked before any write, so an oversized set leaves both card files
			// unchanged.
			if (cbCert1 + cbCert2 + cbCert3 + cbCert4 > 0x1000)
				return RC.Set(RC.ERROR_NOT_ENOUGH_EEPROM);
			sData[1] = (short)(cbCert1 & 0xFF);
			// This is the reverse of the decoding above. For example, cbCert1=0x3A5 and
			// cbCert2=0x2C7 give byte2 = 0x03 | 0x70 = 0x73 and byte3 = 0x2C.
			sData[2] = (short)((cbCert1 >> 8) | ((cbCert2 & 0x0F) << 4));
			sData[3] = (short)(cbCert2 >> 4);
			sData[4] = (short)(cbCert3 & 0xFF);
			sData[5] = (short)((cbCert3 >> 8) | ((cbCert4 & 0x0F) << 4));
			sData[6] = (short)(cbCert4 >> 4);
			// pbCert1 already holds slot 0 at offset 0, so appending slots 1 to 3 compacts the
			// blob. Growing or shrinking one slot shifts every later certificate, and the updated
			// lengths describe those shifts. The full 0x1000-byte buffer is written.
			byte[] pbWork = pbCert1;
			for(int i=0;i<cbCert2;i++)
				pbWork[i+cbCert1] = pbCert2[i];
			for(int i=0;i<cbCert3;i++)
				pbWork[i+cbCert1+cbCert2] = pbCert3[i];
			for(int i=0;i<cbCert4;i++)
				pbWork[i+cbCert1+cbCert2+cbCert3] = pbCert4[i];				
			Data=mc8k.ShortToByte(sData);
			// FID_INFO is written before FID_CERT. If the second write fails, the lengths already
			// describe a layout the blob does not have.
			if(!mc8k.UpdateBinary(cc, mc8k.FID_INFO, Data)) return false;
			if(!mc8k.UpdateBinary(cc, mc8k.FID_CERT, pbWork)) return false;
		}finally{
			c.endExclusive();
		}
		
		return RC.Success();
	}

	
	/**
	 * Returns the stored certificate bytes, an empty array when the slot's presence bits are 0, or
	 * null on a card error. The bit value 3 is reported as ERROR_UNEXPECTED, while 1 and 2 both go
	 * on to read the data.
	 */
	public byte[] ICGetCert(Card c,int index) throws Exception{
		if(index>3) return RC.Set(RC.ERROR_INVALID_PARAM,null);
		CardChannel cc = c.getBasicChannel();
		//对所有错误都需要重新调用selectMF么？
		byte[] Data=null;
		byte[] ret=null;
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return null;
			Data=mc8k.ReadBinary(cc, mc8k.FID_INFO, 8);
			if(Data==null) return null;
			short sData0;
			if(Data[0]<0) sData0=(short)(Data[0]+256);
			else sData0=Data[0];
			// Example: byte0=0x14 gives index 0 → 0 (empty), index 1 → (0x14>>2)&3 = 1 and index 2
			// → (0x14>>4)&3 = 1.
			int info=(sData0>>(index*2))&3;
			if(info==3) return RC.Set(RC.ERROR_UNEXPECTED,null);
			if(info==0) return new byte[0];
			short[] sData=new short[8];
			for(int i=0;i<8;i++) {
				if(Data[i]<0) sData[i]=(short) (Data[i]+256);
				else sData[i]=Data[i];
			}
			int cbCert1,cbCert2,cbCert3,cbCert4;
			cbCert1=((sData[2]&0x0F)<<8)|sData[1];
			cbCert2=(sData[3]<<4)|(sData[2]>>4);
			cbCert3=((sData[5]&0x0F)<<8)|sData[4];
			cbCert4=(sData[6]<<4)|(sData[5]>>4);
			Data=mc8k.ReadBinary(cc, mc8k.FID_CERT, 0x1000);
			if(Data==null) {
				System.out.println("FID_CERT Can't Read");
				System.out.println(RC.GetMessage());
				return null;
			}
			// The offset is the sum of the lengths of the lower slots, the same layout
			// ICImportCert writes.
			if(index==0) {
				ret=new byte[cbCert1];
				for(int i=0;i<cbCert1;i++) ret[i]=Data[i];
			}
			if(index==1) {
				ret=new byte[cbCert2];
				for(int i=0;i<cbCert2;i++) ret[i]=Data[i+cbCert1];
			}
			if(index==2) {
				ret=new byte[cbCert3];
				for(int i=0;i<cbCert3;i++) ret[i]=Data[i+cbCert1+cbCert2];
			}
			if(index==3) {
				ret=new byte[cbCert4];
				for(int i=0;i<cbCert4;i++) ret[i]=Data[i+cbCert1+cbCert2+cbCert3];
			}
		}finally{
			c.endExclusive();
	    }	
		return RC.Success(ret);
	}
	
	/**
	 * On a read, the 32 title bytes come straight from the card. The early return skips
	 * RC.Success, and pbTitle is not used, so it may be null. On a write, pbTitle must be exactly
	 * 32 bytes and is returned itself on success.
	 */
	public byte[] ICTitle(Card c,byte[] pbTitle, boolean blRead) throws Exception {
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return null;
			if (blRead) {
				return mc8k.ReadBinary(cc, mc8k.FID_TITLE, 0x20);
			}else{
				if(pbTitle.length!=32) return RC.Set(RC.ERROR_INVALID_PARAM, null);
				if(!mc8k.UpdateBinary(cc, mc8k.FID_TITLE, pbTitle)) return null;
			}
		}finally{
			c.endExclusive();
		}
		return RC.Success(pbTitle);
	}
	
	/**
	 * Accepts only 512- or 1024-bit moduli. The slot's PIN pair (fid and fid+1) must authenticate
	 * before anything is written. Record 1 receives the modulus, record 2 the private exponent,
	 * and the slot's length byte the size in bytes. Example: bitLength 1024 gives (1024+7)/8 =
	 * 0x80.
	 */
	public boolean ICImportKey(Card c,int index,PrivateKey key,String pin) throws Exception {
		RSAPrivateKey rkey=(RSAPrivateKey) key; //为什么不判null
		// The cast throws ClassCastException for a key that is not an RSA key.
		int len=(rkey.getModulus().bitLength()+7)/8;
		if(len!=0x40&&len!=0x80) return RC.Set(RC.ERROR_NOT_SUPPORT_KEYSIZE);
		if(pin.length()>16) return RC.Set(RC.ERROR_PIN_LENGTH);
		if(index>3) return RC.Set(RC.ERROR_INVALID_PARAM);
		int fid=0;
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return false;
			if(index==0) fid=mc8k.FID_PIN1;
			if(index==1) fid=mc8k.FID_PIN2;
			if(index==2) fid=mc8k.FID_PIN3;
			if(index==3) fid=mc8k.FID_PIN4;
			if(!mc8k.AuthenticatePin(cc, fid,pin)) return false;
			if(!mc8k.AuthenticatePin(cc, fid+1,pin)) return false;
			if(index==0) fid=mc8k.FID_RSA1;
			if(index==1) fid=mc8k.FID_RSA2;
			if(index==2) fid=mc8k.FID_RSA3;
			if(index==3) fid=mc8k.FID_RSA4;
			byte[] Data=null;
			// BigInteger.toByteArray is two's complement, so a modulus whose top bit is set gains
			// a leading 0x00. A full 1024-bit modulus therefore comes back as 0x81 bytes and is
			// trimmed to 0x80 here.
			byte[] mod =rkey.getModulus().toByteArray();
			if(mod.length==0x40 || mod.length==0x80) Data=mod;
			if(mod.length==0x41&&mod[0]==0x00){
				Data=new byte[0x40];
				for(int i=0;i<0x40;i++) {
					Data[i]=mod[i+1];
				}
			}
			if(mod.length==0x81&&mod[0]==0x00){
				Data=new byte[0x80];
				for(int i=0;i<0x80;i++) {
					Data[i]=mod[i+1];
				}
			}
			if(Data==null) return RC.Set(RC.ERROR_INVALID_PARAM);
			if(!mc8k.UpdateKeyRecord(cc, fid, 1, Data, len*8)) return false;
			Data=null;
			// The private exponent can be shorter than the modulus. It is left-padded with zeros
			// to len. For example, a 126-byte exponent with len 0x80 becomes 2 zero bytes followed
			// by the 126 bytes.
			mod=rkey.getPrivateExponent().toByteArray();
			if(len==0x40){
				Data=new byte[0x40];
				if(mod.length==0x41) {					
					for(int i=0;i<0x40;i++) Data[i]=mod[i+1];
				}
				if(mod.length==0x40) Data=mod;
				if(mod.length<0x40){
					for(int i=0;i<0x40;i++){
						if(i<0x40-mod.length) Data[i]=0;
						else Data[i]=mod[i-0x40+mod.length];
					}
				}
			}
			if(len==0x80){
				Data=new byte[0x80];
				if(mod.length==0x81){
					for(int i=0;i<0x80;i++) Data[i]=mod[i+1];
				}
				if(mod.length==0x80) Data=mod;
				if(mod.length<0x80){
					for(int i=0;i<0x80;i++){
						if(i<0x80-mod.length) Data[i]=0;
						else Data[i]=mod[i-0x80+mod.length];
					}
				}
			}
			if(Data==null) return RC.Set(RC.ERROR_INVALID_PARAM);
			if(!mc8k.UpdateKeyRecord(cc, fid, 2, Data, len*8)) return false;
			if(index==0) fid=mc8k.FID_LEN1;
			if(index==1) fid=mc8k.FID_LEN2;
			if(index==2) fid=mc8k.FID_LEN3;
			if(index==3) fid=mc8k.FID_LEN4;
			// The length byte stores the key size in bytes (0x40 or 0x80), which is the value
			// ICFormat and ICDelete treat as non-empty.
			Data =new byte[1];
			if(len==0x80) Data[0]=(byte)0x80;
			else Data[0]=0x40;
			if(!mc8k.UpdateBinary(cc, fid, Data)) return false;
		}finally{
			c.endExclusive();
		}
		return RC.Success();
	}
	
	/**
	 * A slot's PIN is a pair of references, fid and fid+1. Both must accept opin before either one
	 * is changed, which keeps the two references equal whenever both SetPin calls succeed.
	 */
	public boolean ICChangePin(Card c,int index,String opin,String npin) throws Exception {
		int fid=0;
		if(index>3) return RC.Set(RC.ERROR_INVALID_PARAM);
		if(index==0) fid=mc8k.FID_PIN1;
		if(index==1) fid=mc8k.FID_PIN2;
		if(index==2) fid=mc8k.FID_PIN3;
		if(index==3) fid=mc8k.FID_PIN4;
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return false;
			if(!mc8k.AuthenticatePin(cc, fid, opin)) return false;
			if(!mc8k.AuthenticatePin(cc, fid+1, opin)) return false;
			if(!mc8k.SetPin(cc, fid, npin)) return false;
			if(!mc8k.SetPin(cc, fid+1, npin)) return false;
		}finally{
			c.endExclusive();
		}
		return RC.Success();
	}
	
	 
	/**
	 * Returns the slot's flag byte, or -1 when the index is above 3 or the read fails. The byte is
	 * widened as a signed value, so 0 and 1 from ICSetCheck come back unchanged.
	 */
	public int ICGetCheck(Card c,int index) throws Exception{
		int fid=0;
		if (index>3) {
			RC.Set(RC.ERROR_INVALID_PARAM);
			return -1;
		}
		if(index==0) fid=mc8k.FID_CPY1;
		if(index==1) fid=mc8k.FID_CPY2;
		if(index==2) fid=mc8k.FID_CPY3;
		if(index==3) fid=mc8k.FID_CPY4;
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		byte[] Data;
		try{
			Data=mc8k.ReadBinary(cc, fid, 1);
			if(Data==null) return -1;
		}finally{
			c.endExclusive();
		}
		RC.Success();
		return Data[0];
	}

	/**
	 * Writes 1 for true and 0 for false into the slot's one-byte flag file.
	 */
	public boolean ICSetCheck(Card c,int index, boolean blChk)throws Exception {
		int fid=0;
		if (index>3) return RC.Set(RC.ERROR_INVALID_PARAM);
		if(index==0) fid=mc8k.FID_CPY1;
		if(index==1) fid=mc8k.FID_CPY2;
		if(index==2) fid=mc8k.FID_CPY3;
		if(index==3) fid=mc8k.FID_CPY4;
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			byte[] Data=new byte[1];
			if (blChk) Data[0]=1;
			else Data[0]=0;
			if(!mc8k.UpdateBinary(cc, fid, Data)) return false;
		}finally{
			c.endExclusive();
		}
		return RC.Success();		
	}
	
	/**
	 * After authenticating the slot's PIN pair, this overwrites both key records with 128 zero
	 * bytes declared as 1024 bits, whatever the key's original size. It then writes a fresh zeroed
	 * byte to the length file, which marks the slot empty.
	 */
	public boolean ICDelete(Card c,int index, String pin) throws Exception {
		if(pin.length()>16) return RC.Set(RC.ERROR_PIN_LENGTH);
		if(index>3) return RC.Set(RC.ERROR_INVALID_PARAM);
		int fid=0;
		CardChannel cc = c.getBasicChannel();
		c.beginExclusive();
		try{
			if(!mc8k.SelectMF(cc)) return false;
			if(index==0) fid=mc8k.FID_PIN1;
			if(index==1) fid=mc8k.FID_PIN2;
			if(index==2) fid=mc8k.FID_PIN3;
			if(index==3) fid=mc8k.FID_PIN4;
			if(!mc8k.AuthenticatePin(cc, fid, pin)) return false;
			if(!mc8k.AuthenticatePin(cc, fid+1, pin)) return false;
			if(index==0) fid=mc8k.FID_RSA1;
			if(index==1) fid=mc8k.FID_RSA2;
			if(index==2) fid=mc8k.FID_RSA3;
			if(index==3) fid=mc8k.FID_RSA4;
			byte[] Data =new byte[128];
			for(int i=0;i<128;i++) Data[i]=0;
			if(!mc8k.UpdateKeyRecord(cc, fid, 1, Data, 1024)) return false;
			for(int i=0;i<128;i++) Data[i]=0;
			if(!mc8k.UpdateKeyRecord(cc, fid, 2, Data, 1024)) return false;
			if(index==0) fid=mc8k.FID_LEN1;
			if(index==1) fid=mc8k.FID_LEN2;
			if(index==2) fid=mc8k.FID_LEN3;
			if(index==3) fid=mc8k.FID_LEN4;
			Data=new byte[1];
			if(!mc8k.UpdateBinary(cc, fid, Data)) return false;
		}finally{
			c.endExclusive();
		}
		return RC.Success();

	}




}
