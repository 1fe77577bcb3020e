/*
 * Provides Swing actions for a single slot of the card held in PassCertMain.card: showing a
 * certificate's details, loading a key and certificate from a PKCS#12 file, deleting a slot,
 * changing a slot PIN, and setting a per-slot flag. The card handle is the only shared state. No
 * state is kept between calls, and every card operation goes through a freshly built pcertbkmc8k.
 * Multi-step methods run their card calls in a fixed order and stop at the first one that returns
 * false, so each UI update after a call happens only when that call and the ones before it
 * succeeded.
 */
import java.awt.Component;
import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static actions on one slot (index) of the card in PassCertMain.card, each going through a new
 * pcertbkmc8k. Every path puts the wait cursor back to default before showing its result dialog.
 */
class ImportIC
{
	/**
	 * Fetches the slot's certificate bytes, rejects empty or non-DER data, then parses them and
	 * shows issuer, subject, hex serial, SHA-1 and MD5 fingerprints and validity dates in one
	 * wrapped text dialog.
	 */
	public static void View(Component cp,int index)
	{
		cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		byte[] data=null;
		try {
			ICIF ic=new pcertbkmc8k();
			data=ic.ICGetCert(PassCertMain.card,index);
			// A null result counts as a failed card call and is reported with RC.GetMessage(). An
			// empty array is handled further down as a separate case.
			if(data==null)
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}

		// An empty array means the slot holds no certificate. A DER-encoded X.509 certificate
		// starts with the SEQUENCE tag 0x30, so any other first byte is reported as the compressed
		// form and is never handed to the parser.
		if(data.length==0)
		{
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"証明書はありません",
				"PassCertImport",JOptionPane.WARNING_MESSAGE);
			return;
		}
		else if(data[0]!=0x30)
		{
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"圧縮形式の証明書のため表示できません",
				"PassCertImport",JOptionPane.WARNING_MESSAGE);
			return;
		}


		X509Certificate cert=null;
		try {
			CertificateFactory cf=CertificateFactory.getInstance("X.509");
			cert=(X509Certificate)cf.generateCertificate(new
				ByteArrayInputStream(data));
			StringBuilder s=new StringBuilder(1024);
			s.append("発行元(Issuer)\n");
			s.append(cert.getIssuerX500Principal().getName());
			s.append("\n発行先(Subject)\n");
			s.append(cert.getSubjectX500Principal().getName());
			s.append("\nシリアル(16進数)\n");
			s.append(cert.getSerialNumber().toString(16));
			s.append("\n\n証明書のハッシュ値(SHA1)\n");
			MessageDigest md=MessageDigest.getInstance("SHA-1");
			md.update(cert.getEncoded());
			byte[] h=md.digest();
			// Formats the 20-byte SHA-1 digest as two-digit lowercase hex, separated by spaces
			// with none after the last byte. For example, byte -1 becomes 255 and prints as "ff",
			// and byte 10 prints as "0a".
			for(int i=0;i<20;i++)
			{
				int x=h[i];
				if(x<0) x+=256;
				if(x<16) s.append("0");
				s.append(Integer.toHexString(x));
				if(i!=19) s.append(" ");
			}
			s.append("\n証明書のハッシュ値(MD5)\n");
			md=MessageDigest.getInstance("MD5");
			md.update(cert.getEncoded());
			h=md.digest();
			// Same formatting for the 16-byte MD5 digest.
			for(int i=0;i<16;i++)
			{
				int x=h[i];
				if(x<0) x+=256;
				if(x<16) s.append("0");
				s.append(Integer.toHexString(x));
				if(i!=15) s.append(" ");
			}
			s.append("\n\n有効期間の開始　");
			s.append(cert.getNotBefore().toString());
			s.append("\n有効期間の終了　");
			s.append(cert.getNotAfter().toString());
			String ct=s.toString();
			StringBuilder sb=new StringBuilder(1024);
			// Hard-wraps the text at 48 characters per line. n counts the characters since the
			// last newline, and an existing newline resets it. For example, a 100-character
			// subject line comes out as lines of 48, 48 and 4 characters.
			int n=0;
			for(int i=0;i<ct.length();i++)
			{
				char c=ct.charAt(i);
				if(c=='\n') n=0;
				else ++n;
				sb.append(c);
				if(n==48)
				{
					n=0;
					sb.append('\n');
				}
			}
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,sb.toString(),
				"PassCertImport",JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Asks for a .pfx/.p12 file and its password, then loads the store. It takes the first entry's
	 * private key and certificate, asks for the card PIN, and writes the key and then the
	 * certificate into the slot. A cancel at any prompt returns without a message.
	 */
	public static void Import(Component cp,int index,JTextField jTextField)
	{
		JFileChooser fc=new JFileChooser();
		FileNameExtensionFilter filter=new
			FileNameExtensionFilter("PKCS#12","pfx","p12");
		fc.setFileFilter(filter);
		if(fc.showOpenDialog(cp)!=JFileChooser.APPROVE_OPTION) return;

		JPasswordField pf=new JPasswordField();
		pf.enableInputMethods(true);
		if(JOptionPane.showConfirmDialog(cp,pf,"PKCS#12 PASSWORD",
			 JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
			return;

		KeyStore ks=null;
		try {
			ks=KeyStore.getInstance("pkcs12");
		} catch (KeyStoreException e) {
			JOptionPane.showMessageDialog(cp,
				"JAVAがPKCS#12形式のストアをサポートしていません",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
		try (FileInputStream in=new FileInputStream(fc.getSelectedFile().getPath())) {
			ks.load(in,
				pf.getPassword());
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(cp,
				"パスワードが正しくありません",
				"PassCertImport",JOptionPane.WARNING_MESSAGE);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(cp,
				"PKCS#12形式の読み込みに失敗しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}

		try {
			// These checks only warn and then carry on. If the store holds several entries, the
			// first alias returned is used. An empty store makes nextElement throw, which ends in
			// the generic exception dialog.
			if(ks.size()!=1)
				JOptionPane.showMessageDialog(cp,
					"KeyStore size()!=1",
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
			String s=ks.aliases().nextElement();
			// The key is recovered with the same password that opened the store.
			RSAPrivateKey k=(RSAPrivateKey)ks.getKey(s,pf.getPassword());
			if(!k.getAlgorithm().equals("RSA"))
				JOptionPane.showMessageDialog(cp,
					"公開鍵暗号のアルゴリズムがRSAではありません",
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
			Certificate cert=ks.getCertificate(s);
			if(!cert.getType().equals("X.509"))
				JOptionPane.showMessageDialog(cp,
					"証明書がX.509形式ではありません",
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
			X509Certificate cert509=(X509Certificate)ks.getCertificate(s);

			// A second prompt, this time for the card PIN, reuses pf.
			pf=new JPasswordField();
			pf.enableInputMethods(true);
			if(JOptionPane.showConfirmDialog(cp,pf,"IC Card PIN",
				JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
				return;

			cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ICIF ic=new pcertbkmc8k();
			// The key is written before the certificate. A failed key write returns before the
			// certificate is written, and the text field changes only when both writes succeed.
			if(!ic.ICImportKey(PassCertMain.card,
				index,k,new String(pf.getPassword())))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			if(!ic.ICImportCert(PassCertMain.card,index,cert509))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Shows the imported certificate's subject name in the caller's field.
			jTextField.setText(cert509.getSubjectX500Principal().getName());
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"成功!","PassCertImport",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * After a PIN prompt, deletes the slot, writes a null certificate to it, and clears its flag,
	 * updating the caller's controls after each step. If a later step fails, the text field may
	 * already be blank while the check box is left as it was.
	 */
	public static void Delete(Component cp,int index,
		JTextField jTextField,JCheckBox jCheckBox)
	{
		JPasswordField pf=new JPasswordField();
		pf.enableInputMethods(true);
		if(JOptionPane.showConfirmDialog(cp,pf,"IC Card PIN",
			 JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
			return;

		cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ICIF ic=new pcertbkmc8k();
			if(!ic.ICDelete(PassCertMain.card,
				index,new String(pf.getPassword())))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			if(!ic.ICImportCert(PassCertMain.card,index,null))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			jTextField.setText("");
			if(!ic.ICSetCheck(PassCertMain.card,index,false))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			jCheckBox.setSelected(false);
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"成功!","PassCertImport",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Asks for the current PIN and then the new PIN, each entered once, and passes both to
	 * ICChangePin. Cancelling either prompt returns before the card is touched.
	 */
	public static void ChPin(Component cp,int index)
	{
		JPasswordField pf1=new JPasswordField();
		pf1.enableInputMethods(true);
		if(JOptionPane.showConfirmDialog(cp,pf1,"Current PIN",
			 JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
			return;
		JPasswordField pf2=new JPasswordField();
		pf2.enableInputMethods(true);
		if(JOptionPane.showConfirmDialog(cp,pf2,"New PIN",
			 JOptionPane.OK_CANCEL_OPTION)!=JOptionPane.OK_OPTION)
			return;

		cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ICIF ic=new pcertbkmc8k();
			if(!ic.ICChangePin(PassCertMain.card,
				index,new String(pf1.getPassword()),
				new String(pf2.getPassword())))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"成功!","PassCertImport",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	/**
	 * Writes the flag sel for the slot. Success shows no dialog. The caller's check box is not
	 * changed here, so after a failure it keeps whatever state the caller gave it.
	 */
	public static void Check(Component cp,int index,boolean sel)
	{
		cp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			ICIF ic=new pcertbkmc8k();
			if(!ic.ICSetCheck(PassCertMain.card,index,sel))
			{
				cp.setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(cp,RC.GetMessage(),
					"PassCertImport",JOptionPane.WARNING_MESSAGE);
				return;
			}
			cp.setCursor(Cursor.getDefaultCursor());
		} catch (Exception e) {
			e.printStackTrace();
			cp.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(cp,"例外が発生しました",
				"PassCertImport",JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

}
