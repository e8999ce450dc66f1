/*
 * Registers the schema for ProvidedRunConfigEntity with a SchemaBuilder and returns a factory
 * holding the numeric ids of its ten attributes. It first names the supertypes, then attaches each
 * property, own or inherited, to an attribute the builder already holds, if one exists. Next it
 * declares the five attributes this entity owns, each with a qualified name and a flag set. Last
 * it looks up all ten attributes again and passes their ids to
 * ProvidedRunConfigEntityGeneratedSchema. Those final lookups rely on every attribute being in the
 * builder by then, including the five inherited ones that this method never declares.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute_fnNvajE
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.kernel.DurableEntity
import fleet.kernel.SharedEntity

public object ProvidedRunConfigEntityGeneratedRegistrar : SchemaRegistrar {
  public override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, DurableEntity::class)
    RTsuperclass(this, SharedEntity::class)
    RTsuperclass(this, RunConfigEntity::class)
    RTsuperclass(this, ProvidedRunConfigEntity::class)
    run {
      // When no attribute exists yet for groupEntity, the lookup returns null and nothing is
      // attached here; the declaration call further down is the only other place this method names
      // it.
      val oldRTA = RTfindAttribute(this, ProvidedRunConfigEntity::groupEntity)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::groupEntity)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, ProvidedRunConfigEntity::sharedProjectRootEntity)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::sharedProjectRootEntity)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, ProvidedRunConfigEntity::location)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::location)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, ProvidedRunConfigEntity::owner)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::owner)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, ProvidedRunConfigEntity::presentation)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::presentation)
      }
    }
    // Inherited attributes are registered under the properties of this entity as well.
    run {
      val oldRTA = RTfindAttribute(this, RunConfigEntity::nodes)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::nodes)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, RunConfigEntity::name)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::name)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, RunConfigEntity::navigationKey)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::navigationKey)
      }
    }
    run {
      val oldRTA = RTfindAttribute(this, RunConfigEntity::type)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::type)
      }
    }
    run {
      // uid is looked up through DurableEntity, not RunConfigEntity, but is attached under this
      // entity's own uid property, just as the other inherited properties are.
      val oldRTA = RTfindAttribute(this, DurableEntity::uid)
      if (oldRTA != null) {
        RTaddPropertyToAttribute(this, oldRTA, ProvidedRunConfigEntity::uid)
      }
    }
    // The name string has the form "fully qualified entity name/property name", so renaming the
    // property or moving the package without updating it leaves the two out of step; groupEntity
    // and owner pass identical flag sets.
    RTdeclareAttribute_fnNvajE(
      this,
      ProvidedRunConfigEntity::groupEntity,
      "fleet.common.run.api.ProvidedRunConfigEntity/groupEntity",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        false,
        false
      )
    )
    RTdeclareAttribute_fnNvajE(
      this,
      ProvidedRunConfigEntity::location,
      "fleet.common.run.api.ProvidedRunConfigEntity/location",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    RTdeclareAttribute_fnNvajE(
      this,
      ProvidedRunConfigEntity::owner,
      "fleet.common.run.api.ProvidedRunConfigEntity/owner",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        false,
        false
      )
    )
    // presentation is declared with every flag false, unlike the other four own attributes.
    RTdeclareAttribute_fnNvajE(
      this,
      ProvidedRunConfigEntity::presentation,
      "fleet.common.run.api.ProvidedRunConfigEntity/presentation",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
      )
    )
    RTdeclareAttribute_fnNvajE(
      this,
      ProvidedRunConfigEntity::sharedProjectRootEntity,
      "fleet.common.run.api.ProvidedRunConfigEntity/sharedProjectRootEntity",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        false,
        true,
        false
      )
    )
    // Argument order must match the schema constructor: the inherited uid, name, navigationKey,
    // nodes and type first, then the five own attributes in alphabetical order; swapping two
    // entries would silently store one id under another's field.
    return ProvidedRunConfigEntityGeneratedSchema(
      run {
        // Each block yields the found attribute or null, and the !! after it throws a
        // NullPointerException for a missing attribute, so registration fails here rather than
        // returning a factory with a missing id.
        val cursor = RTfindAttribute(this, DurableEntity::uid)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, RunConfigEntity::name)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, RunConfigEntity::navigationKey)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, RunConfigEntity::nodes)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, RunConfigEntity::type)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, ProvidedRunConfigEntity::groupEntity)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, ProvidedRunConfigEntity::location)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, ProvidedRunConfigEntity::owner)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, ProvidedRunConfigEntity::presentation)
        cursor ?: return@run null
      }!!.toLong(),
      run {
        val cursor = RTfindAttribute(this, ProvidedRunConfigEntity::sharedProjectRootEntity)
        cursor ?: return@run null
      }!!.toLong()
    )
  }
}
