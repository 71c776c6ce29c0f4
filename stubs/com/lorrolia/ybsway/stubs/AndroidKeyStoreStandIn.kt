// Stand-in for the device's Android keystore (the "AndroidKeyStore" JCA provider), which this
// host lacks: it generates AES keys for a KeyGenParameterSpec and keeps them by alias in memory.
// Registered by tests and the start launcher through install(), never by the app.
package com.lorrolia.ybsway.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "Android keystore stand-in") {
    private val keysByAlias = ConcurrentHashMap<String, SecretKey>()

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    /** Registers this provider, replacing one left by another class loader (Robolectric sandbox). */
    @JvmStatic
    fun install() {
        if (Security.getProvider(name) === this) return
        Security.removeProvider(name)
        Security.addProvider(this)
    }

    /** Only load and getKey are called; the other entry points refuse. */
    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keysByAlias[alias]
        override fun engineContainsAlias(alias: String) = refuse()
        override fun engineAliases() = refuse()
        override fun engineSize() = refuse()
        override fun engineIsKeyEntry(alias: String) = refuse()
        override fun engineDeleteEntry(alias: String) = refuse()
        override fun engineGetCertificateChain(alias: String) = refuse()
        override fun engineGetCertificate(alias: String) = refuse()
        override fun engineGetCreationDate(alias: String) = refuse()
        override fun engineIsCertificateEntry(alias: String) = refuse()
        override fun engineGetCertificateAlias(cert: Certificate) = refuse()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = refuse()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = refuse()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = refuse()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = refuse()
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
            random?.let { this.random = it }
        }

        override fun engineInit(random: SecureRandom?) = refuse()
        override fun engineInit(keysize: Int, random: SecureRandom?) = refuse()

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "Not initialized" }
            // The device keystore keeps AES key material in secure hardware, and its keys return
            // null from getEncoded. This stub instead returns a SecretKeySpec holding the raw
            // bytes. It also reads only the alias and key size from the spec, ignoring the
            // purposes, block modes and paddings that the device keystore binds to each key.
            val key = SecretKeySpec(ByteArray(spec.keySize / 8).also(random::nextBytes), "AES")
            keysByAlias[spec.keystoreAlias] = key
            return key
        }
    }

    private fun refuse(): Nothing = throw UnsupportedOperationException("Not used by the app")
}
