/*
 * Keeps two database entities in step with the keymap. collectTriggers copies each emission of the
 * key-boundable trigger query into one TriggerListEntity, and updateKeymapSchema stores a freshly
 * built keymap schema in KeymapSchemaEntity. Both create their entity inside the same change block
 * the first time it is needed.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.actions.keyBoundableTriggers
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.schema.common.Schema
import fleet.schema.common.schema
import fleet.util.logging.logger
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger

internal suspend fun collectTriggers() {
  val queryFlow = query {
    keyBoundableTriggers()
  }

  queryFlow.collect { overridableTriggers ->
    change {
      val triggerList = TriggerListEntity.singleOrNull()
                        ?: new(TriggerListEntity) {
                          it[TriggerListEntity.triggersAttr] = emptySet()
                        }
      // Replaces the whole set on each query emission, and toSet drops any duplicate triggers.
      triggerList[TriggerListEntity.triggersAttr] = overridableTriggers.toSet()
    }
  }
}

internal suspend fun updateKeymapSchema() {
  change {
    // A new entity starts with fallbackSchema, which the next statement overwrites in the same
    // change.
    val state = KeymapSchemaEntity.all().firstOrNull() ?: new(KeymapSchemaEntity) {
      it[KeymapSchemaEntity.schemaAttr] = KeymapSchemaEntity.fallbackSchema
    }

    KeymapSchemaLogger.logger.trace { "Updating the keymap schema" }
    state[KeymapSchemaEntity.schemaAttr] = buildKeymapSchema()
  }
}

internal fun buildKeymapSchema(): Schema = schema {
  canBeObject {
    "keymap" {
      canBeArrayOf {
        schema {
          canBeObject(KeymapEntryKind) {
            // The keys mac, win, linux and key all get the same string rule tagged with
            // BindingKind.
            for (fieldName in setOf("mac", "win", "linux", "key")) {
              fieldName(true) {
                canBe(String::class, BindingKind)
              }
            }

            "action" {
              canBe(String::class, TriggerKind)
            }
          }
        }
      }
    }
  }
}

internal object KeymapSchemaLogger {
  val logger by lazy {
    logger<KeymapSchemaLogger>()
  }
}
