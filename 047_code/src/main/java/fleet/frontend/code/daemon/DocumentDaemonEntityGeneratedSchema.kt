/*
 * Holds the attribute identifiers of a document daemon entity and acts as the factory that builds
 * its entity instances.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class DocumentDaemonEntityGeneratedSchema(
	public val documentAttr: Long,
	public val debugNameAttr: Long,
	public val gutterWidgetsAttr: Long,
	public val inlaysAttr: Long,
	public val interlinesAttr: Long,
	public val intervalsAttr: Long,
	public val layerAttr: Long,
	public val postlinesAttr: Long,
	public val cachedBatchesToApplyAttr: Long,
	public val cachedNoveltyToApplyAttr: Long,
	public val daemonServiceProviderAttr: Long,
	public val documentTimestampOfLastNoveltyAttr: Long,
	public val errorAttr: Long,
	public val finishedAttr: Long,
	public val lastNoveltyAttr: Long,
) : EntityFactory {
	/**
	 * Each new entity is handed this schema itself, together with its entity id and initialized
	 * flag.
	 */
	public override fun create(eid: Int, initialized: Boolean): Entity =
			DocumentDaemonEntityGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
