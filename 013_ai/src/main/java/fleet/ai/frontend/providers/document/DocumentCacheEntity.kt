/*
 * Defines a rhizomedb entity for a cached document, holding its file address, its document
 * retainer, a keep-alive timeout and a last-access time mark. Each property reads the matching
 * attribute declared in the companion object.
 */
package fleet.ai.frontend.providers.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.document.DocumentRetainerEntity

import kotlin.time.Duration
import kotlin.time.TimeMark

data class DocumentCacheEntity(override val eid: Int) : Entity {
    val fileAddress: FileAddress by FileAddress

    val retainer: DocumentRetainerEntity by Retainer

    val keepAliveTimeout: Duration by KeepAliveTimeout

    val lastAccessTime: TimeMark by LastAccessTime

    companion object : EntityType<DocumentCacheEntity>(DocumentCacheEntity::class, ::DocumentCacheEntity) {
        /**
         * Unique indexing permits at most one cache entity per file address, so lookups by address
         * find a single entry.
         */
        val FileAddress = requiredTransient<FileAddress>("fileAddress", Indexing.UNIQUE)
        // The cache entry is deleted together with its retainer.
        val Retainer = requiredRef<DocumentRetainerEntity>("retainer", RefFlags.CASCADE_DELETE)
        val KeepAliveTimeout = requiredTransient<Duration>("keepAliveTimeout")
        /**
         * A TimeMark can report time elapsed since it was taken.
         */
        val LastAccessTime = requiredTransient<TimeMark>("lastAccessTime")
    }
}
