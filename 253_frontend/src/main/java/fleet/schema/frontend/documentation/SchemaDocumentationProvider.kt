/*
 * Providers are filtered per file by isAcceptableFor, then asked to map the caret key and optional
 * description to candidate paths.
 */
package fleet.schema.frontend.documentation

import fleet.api.FileAddress
import fleet.schema.frontend.NodeDescription

interface SchemaDocumentationProvider {
  fun isAcceptableFor(fileAddress: FileAddress): Boolean
  fun collectDocumentationPaths(key: CharSequence, description: NodeDescription?): List<SchemaDocumentationPath>
}
