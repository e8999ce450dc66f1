/*
 * Marker interface for rename markup that adds no members to DocumentMarkupEntity.
 */
package fleet.frontend.code.rename

import fleet.frontend.document.DocumentMarkupEntity

interface RenameMarkupEntity : DocumentMarkupEntity {
}
