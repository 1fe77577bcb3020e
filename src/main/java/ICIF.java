/*
 * Declares the card operations that the dialogs call, each taking a javax.smartcardio Card and
 * able to throw Exception. Boolean results report success and byte arrays carry data read back.
 * The get flag of ICTitle picks reading or writing; CardTitleDlg uses it through pcertbkmc8k with
 * get set to false and a 32-byte zero-padded title.
 */
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.smartcardio.Card;

public abstract class ICIF 
{
    // カード鍵の変更
    public abstract boolean ICChangeCardKey(Card card, String oldKey,
                                            String newKey) throws Exception;
    // フォーマット
    public abstract boolean ICFormat(Card card, String cardKey) throws Exception;
    // 証明書のインポート
    public abstract boolean ICImportCert(Card card, int index, X509Certificate cert) throws Exception;    
    // 証明書の取得
    public abstract byte[] ICGetCert(Card card, int index) throws Exception;
    // カードタイトル
    public abstract byte[] ICTitle(Card card, byte[] title, boolean get) throws Exception;
    // 秘密鍵のインポート
    public abstract boolean ICImportKey(Card card, int index, PrivateKey key, String pin) throws Exception;
    // PINの変更
    public abstract boolean ICChangePin(Card card, int user, String oldPIN, String newPIN) throws Exception;    
    // ユーザーのPINチェック情報を取得
    public abstract int ICGetCheck(Card card, int user) throws Exception;    
    // ユーザーのPINチェックの設定を変更する
    public abstract boolean ICSetCheck(Card card, int user, boolean enable) throws Exception;    
    // 証明書を削除
    public abstract boolean ICDelete(Card card, int index, String pin) throws Exception;
}
