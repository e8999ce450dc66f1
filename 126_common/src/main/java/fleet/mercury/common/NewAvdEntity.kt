/*
 * Stores the settings of a new AVD as a database entity tied to one shared project root. Each
 * property reads its value through an attribute declared in the companion object, which also
 * registers the type with its constructor. The definition, system image and properties are
 * optional, while both categories are required.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage

data class NewAvdEntity(override val eid: Int) : Entity {
    val sharedProjectRootEntity by sharedProjectRootEntityAttr
    val definition by definitionAttr
    val systemImage by systemImageAttr
    val properties by propertiesAttr
    val definitionCategory by definitionCategoryAttr
    val systemImageCategory by systemImageCategoryAttr

    companion object : EntityType<NewAvdEntity>(NewAvdEntity::class, ::NewAvdEntity) {
        val sharedProjectRootEntityAttr = requiredRef<SharedProjectRootEntity>("sharedProjectRootEntity")
        val definitionAttr = optionalValue("definition", AvdDefinition.serializer())
        val systemImageAttr = optionalValue("systemImage", AvdSystemImage.serializer())
        val propertiesAttr = optionalValue("properties", AvdProperties.serializer())
        /**
         * Both categories are required, so each entity holds them even when its definition or
         * system image is unset.
         */
        val definitionCategoryAttr = requiredValue("definitionCategory", AvdDefinition.Category.serializer())
        val systemImageCategoryAttr = requiredValue("systemImageCategory", AvdSystemImage.Category.serializer())
    }
}
