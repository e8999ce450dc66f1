/*
 * Describes how all five DatabaseViewTreeItem subtypes are serialized as one sealed hierarchy. It
 * relies on internal kotlinx.serialization classes, which is why it needs the opt-in and the
 * visibility suppression. Other code calls invoke when it needs the base type's serializer.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.plugins.devkit.frontend.db

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.internal.ObjectSerializer

// Builds the polymorphic serializer covering every DatabaseViewTreeItem subtype.
internal object DatabaseViewTreeItemCompanionClosure : Function0<kotlinx.serialization.KSerializer<DatabaseViewTreeItem>> {
  /**
   * SealedClassSerializer pairs the class array and the serializer array by position. Entity,
   * EntityType, Query, Root and Stats must therefore appear in the same order in both. Root is an
   * object, so it gets an ObjectSerializer around its singleton instead of a serializer() call.
   * The empty array means no class annotations.
   */
  override fun invoke(): kotlinx.serialization.KSerializer<DatabaseViewTreeItem> = SealedClassSerializer<DatabaseViewTreeItem>("fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem", fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem::class, arrayOf<kotlin.reflect.KClass<out fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem>>(fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Entity::class, fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.EntityType::class, fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Query::class, fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root::class, fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Stats::class), arrayOf<kotlinx.serialization.KSerializer<out fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem>>(fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Entity.serializer(), fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.EntityType.serializer(), fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Query.serializer(), ObjectSerializer<fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root>("fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root", fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Root), fleet.plugins.devkit.frontend.db.DatabaseViewTreeItem.Stats.serializer()), emptyArray())
}
