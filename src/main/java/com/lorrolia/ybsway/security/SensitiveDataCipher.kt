/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android Keystore. Output has the
 * form "enc:v1:<Base64 IV>:<Base64 ciphertext>". The purpose string is bound to the ciphertext as
 * associated data, so decryption only succeeds with the same purpose. Any failure yields null
 * instead of an exception.
 */
package com.lorrolia.ybsway.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal object SensitiveDataCipher {
    private const val KEYSTORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "ybs_way_sensitive_data_v1"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val GCM_TAG_BITS = 128
    private const val ENCODED_PREFIX = "enc:v1:"

    /**
     * The cipher picks a fresh IV on each encrypt-mode init. Any keystore or cipher exception is
     * turned into null.
     */
    fun encryptOrNull(plaintext: String, purpose: String): String? = runCatching {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey())
        // The AAD must be added before doFinal. Decrypting with a different purpose fails the tag
        // check and returns null.
        cipher.updateAAD(purpose.toByteArray(Charsets.UTF_8))
        val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        buildString {
            append(ENCODED_PREFIX)
            // The IV is stored beside the ciphertext because decryption must supply it again.
            append(Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            append(':')
            append(Base64.encodeToString(ciphertext, Base64.NO_WRAP))
        }
    }.getOrNull()

    fun decryptOrNull(encoded: String, purpose: String): String? {
        // Returns null both for values without the prefix and for failed decryption, so callers
        // use isEncrypted to tell them apart.
        if (!isEncrypted(encoded)) return null
        return runCatching {
            // Base64 output never contains ':', so the first colon splits the IV from the
            // ciphertext. The limit keeps the remainder whole.
            val payload = encoded.removePrefix(ENCODED_PREFIX).split(':', limit = 2)
            if (payload.size != 2) return@runCatching null

            val iv = Base64.decode(payload[0], Base64.NO_WRAP)
            val ciphertext = Base64.decode(payload[1], Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(
                Cipher.DECRYPT_MODE,
                getOrCreateKey(),
                GCMParameterSpec(GCM_TAG_BITS, iv)
            )
            cipher.updateAAD(purpose.toByteArray(Charsets.UTF_8))
            // doFinal checks the 128-bit tag and throws on a wrong key, purpose or altered data.
            // runCatching turns that into null.
            String(cipher.doFinal(ciphertext), Charsets.UTF_8)
        }.getOrNull()
    }

    fun isEncrypted(value: String): Boolean = value.startsWith(ENCODED_PREFIX)

    /**
     * Synchronized so that concurrent first calls do not each generate a key under the alias.
     */
    @Synchronized
    private fun getOrCreateKey(): SecretKey {
        // The AndroidKeyStore must be loaded before any lookup.
        val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
        // The key parameters have to match TRANSFORMATION: GCM with no padding, at 256 bits.
        val keySpec = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        keyGenerator.init(keySpec)
        return keyGenerator.generateKey()
    }
}
