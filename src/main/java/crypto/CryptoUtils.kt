/*
 * Encrypts text under a fixed key whose UTF-8 bytes form the AES key directly. Base64.NO_WRAP
 * keeps the ciphertext on one line, with no line breaks.
 */
package crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 登录请求中密码、手机号的传输加密：AES（ECB/PKCS5Padding），输出 Base64 文本，服务端用同一密钥解密。
 */
object CryptoUtils {
    private const val KEY = "MidelioBossKey16"

    fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
