/*
 * Lists the readers from the default TerminalFactory in a selection box and returns the chosen
 * CardTerminal, or null if the user cancels.
 */
import java.awt.Component;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.JOptionPane;

public class SelectTerminal {
	
	//	接続されているリーダの一覧から選択する
	public static CardTerminal Select(Component cp) throws Exception{
		TerminalFactory tf = TerminalFactory.getDefault();
		List<CardTerminal> tlist = tf.terminals().list();
		Object s = JOptionPane.showInputDialog(cp,"カードリーダ リスト","PassCertImport",JOptionPane.INFORMATION_MESSAGE,null,tlist.toArray(),null);
		return (CardTerminal)s;
	}
}
