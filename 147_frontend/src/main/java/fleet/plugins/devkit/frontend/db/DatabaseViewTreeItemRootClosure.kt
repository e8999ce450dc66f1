/*
 * Supplies a serializer for the Root singleton. Each call to invoke builds a new ObjectSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.internal.ObjectSerializer

// Builds the serializer for the Root object.
internal object DatabaseViewTreeItemRootClosure : Function0<kotlinx.serialization.KSerializer<fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root>> {
  /**
   * Its serial name matches the Root entry in the sealed serializer. Decoding returns the existing
   * Root instance.
   */
  override fun invoke(): kotlinx.serialization.KSerializer<fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root> = ObjectSerializer<fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root>("fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root", fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root)
}
