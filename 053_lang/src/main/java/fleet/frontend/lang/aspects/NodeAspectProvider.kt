/*
 * Picks a document's aspect provider. A provider stored in its metadata wins; otherwise
 * DbAspectProvider is used while a DbContext is bound, and the empty provider when none is bound.
 */
package fleet.frontend.lang.aspects

import andel.editor.MutableDocument
import com.jetbrains.rhizomedb.DbContext
import fleet.ast.NodeAspectProvider
import fleet.ast.NodeAspectProviderMetaKey

val MutableDocument.nodeAspectProvider: NodeAspectProvider
  get() =
    meta.get(NodeAspectProviderMetaKey)
      ?: (if (!DbContext.isBound()) NodeAspectProvider.empty else DbAspectProvider)

/**
 * Named aliases of the property, for callers that use the JVM names.
 */
@JvmName("nodeAspectProviderOf")
fun MutableDocument.getNodeAspectProvider(): NodeAspectProvider = nodeAspectProvider

@JvmName("nodeAspectProviderOfDocument")
fun getNodeAspectProvider(document: MutableDocument): NodeAspectProvider = document.nodeAspectProvider
