/*
 * Keeps domain data across runs as one Java-serialised map, keyed "domain|userAgent", in the
 * private file. load merges the file into the shared in-memory cache, then looks up this session's
 * key. save first puts the session's current data under that key, then writes the whole cache
 * back.
 */
package org.ixredor.upload

import android.content.Context
import io.norvomex.sdk.config.Config
import io.norvomex.sdk.logger.Logger
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Keeps the session's domain data in the private file "a.txt".
 */
class DomainDataRepository(private val session: SdkSession, val source: DomainDataSource) {

    fun load(context: Context, userAgent: String, localConfig: Config?): DomainData? {
        // Without a local config there is no key, so the file is not read.
        if (localConfig == null) return null
        try {
            context.openFileInput(FILE_NAME).use { input ->
                @Suppress("UNCHECKED_CAST")
                val saved = ObjectInputStream(input).readObject() as Map<String, DomainData>
                source.domainDataCache.putAll(saved)
            }
        } catch (e: Exception) {
            // A missing or unreadable file is only logged, and the lookup still uses whatever the
            // cache holds.
            Logger.log(16, 2205L, e.message)
        }
        return source.domainDataCache[key(localConfig, userAgent)]
    }

    /**
     * Saves the session's current data with the rest of the cache.
     */
    @Synchronized
    fun save(context: Context) {
        val config = session.localConfig ?: return
        session.currentDomainData?.let { source.domainDataCache[key(config, session.userAgent)] = it }
        try {
            context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE).use { output ->
                ObjectOutputStream(output).writeObject(HashMap(source.domainDataCache))
            }
        } catch (e: Exception) {
            Logger.log(2, 2206L, e.message)
        }
    }

    private fun key(config: Config, userAgent: String) = "${config.domain}|$userAgent"

    companion object {
        const val FILE_NAME = "a.txt"
    }
}
