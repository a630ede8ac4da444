/*
 * Declares a policy that creates a cipher from an algorithm name, and a wrapper that asks one
 * given provider for a Cipher, which throws when that provider lacks the algorithm.
 */
package crypto

import java.security.GeneralSecurityException
import java.security.Provider
import javax.crypto.Cipher

interface EnginePolicy {
  @Throws(GeneralSecurityException::class)
  fun createCipher(algorithm: String?): Any?
}

class EngineWrapper {
  fun getInstance(algorithm: String?, provider: Provider): Cipher = Cipher.getInstance(algorithm, provider)
}
