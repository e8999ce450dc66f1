/*
 * Stores a toolchain's settings description as a database entity keyed by its ToolchainKey. The
 * companion declares the attributes, and its new function runs the caller's descriptor lambda
 * against a fresh builder. It then copies the builder's collected values and the returned
 * transformer into a new entity inside the given change scope. Each property on the class reads
 * the matching attribute.
 */
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.requiredTransient
import fleet.frontend.settings.SettingsGroup
import fleet.toolchain.frontend.api.ToolchainDescriptorBuilder
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey

data class ToolchainSettingsDescriptorEntity(override val eid: Int) : Entity {
  val key: ToolchainKey by Key
  val group: SettingsGroup.Subgroup by Group
  val name: String by Name
  val longName: String by LongName
  val addButtonText: String? by AddButtonText
  val missingToolchainMessage: String? by MissingToolchainMessage
  val forceCustomFileDialog: Boolean by ForceCustomFileDialog
  val presenter: (ToolchainDescriptorBuilder.Presenter.(ToolchainDescription) -> Unit)? by Presenter
  internal val transformer: ToolchainDescriptorBuilder.Transformer.Impl<*>? by Transformer

  companion object : EntityType<ToolchainSettingsDescriptorEntity>(ToolchainSettingsDescriptorEntity::class, ::ToolchainSettingsDescriptorEntity) {

    /**
     * Only the key gets a serializer and a unique index, so an entity can be found by its key;
     * every other attribute is transient and holds in-memory objects such as groups and lambdas.
     */
    val Key = requiredValue("key", ToolchainKey.serializer(), Indexing.UNIQUE)
    val Group = requiredTransient<SettingsGroup.Subgroup>("group")
    val Name = requiredTransient<String>("name")
    val LongName = requiredTransient<String>("longName")
    val AddButtonText = optionalTransient<String>("addButtonText")
    val MissingToolchainMessage = optionalTransient<String>("missingToolchainMessage")
    /**
     * When the builder leaves this unset, the flag reads as true.
     */
    val ForceCustomFileDialog = requiredTransient("forceCustomFileDialog", default = { true })
    val Presenter = optionalTransient<ToolchainDescriptorBuilder.Presenter.(ToolchainDescription) -> Unit>("presenter")
    internal val Transformer = optionalTransient<ToolchainDescriptorBuilder.Transformer.Impl<*>>("transformer")

    internal fun new(changeScope: ChangeScope, key: ToolchainKey, group: SettingsGroup.Subgroup, name: String, descriptor: ToolchainDescriptorBuilder.() -> ToolchainDescriptorBuilder.Transformer) {
      val builder = ToolchainDescriptorBuilderImpl(name)
      // The descriptor has to run before the entity block below, because it fills the builder
      // fields read there and its return value decides the transformer.
      val transformer = descriptor(builder)
      changeScope.new(this) { e ->
        e[Key] = key
        e[Group] = group
        e[Name] = name
        e[LongName] = builder.longName
        // the add button is only offered when the transformer is a concrete implementation
        e[AddButtonText] = builder.addButtonText.takeIf { transformer is ToolchainDescriptorBuilder.Transformer.Impl<*> }
        e[MissingToolchainMessage] = builder.missingToolchainMessage
        e[ForceCustomFileDialog] = builder.forceCustomFileDialog
        e[Presenter] = builder.myPresenter
        // A transformer that is not an Impl is stored as null, so such a descriptor ends up with
        // neither a transformer nor add button text.
        e[Transformer] = transformer as? ToolchainDescriptorBuilder.Transformer.Impl<*>
      }
    }
  }
}
