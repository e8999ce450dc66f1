/*
 * True when an extension entity is registered under this key. The lookup runs on every read.
 */
@file:JvmName("WelcomeScreenViewModelKt")

package fleet.supervisor.impl.welcomescreen

import com.jetbrains.rhizomedb.entity

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

internal val WelcomeScreenItemKey.exists: Boolean
  get() {
    return entity(WelcomeScreenItemExtensionEntity.keyAttr, this) != null
  }
