@file:JvmName("PromptOpeningProjectEntityNewKt")

package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.common.fs.ConfiguratorId

/**
 * Makes the prompt entity of [configuratorId]; with [reuseExisting] the entity that already holds
 * [configuratorId] is taken instead of a second one. [init] sets its other attributes.
 */
fun ChangeScope.PromptOpeningProjectEntity(
  configuratorId: ConfiguratorId,
  reuseExisting: Boolean,
  init: (EntityBuilder.Target<PromptOpeningProjectEntity>) -> Unit = {},
): PromptOpeningProjectEntity =
  if (reuseExisting) {
    upsert(PromptOpeningProjectEntity, PromptOpeningProjectEntity.ConfiguratorIdAttr, configuratorId, init)
  }
  else {
    new(PromptOpeningProjectEntity) { target: EntityBuilder.Target<PromptOpeningProjectEntity> ->
      target[PromptOpeningProjectEntity.ConfiguratorIdAttr] = configuratorId
      init(target)
    }
  }
