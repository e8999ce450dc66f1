package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.common.ProjectRootsHookService
import kotlin.test.Test
import kotlin.test.assertEquals

class LegacyStableNameTest {
  // A service entity carries the name of the api it serves as its stable name (@Ident): the mirror of a provider's
  // services asks for the entity type under that name, before any entity of the type has been made.
  @Test
  fun aLegacyEntityTypeIsFoundUnderItsStableNameBeforeItIsRegistered() {
    assertEquals(ProjectRootsHookService::class, LegacySchemas.byIdent("fleet.api.ProjectRootsHookApi")?.kClass)
    assertEquals(ProjectRootsHookService::class, LegacySchemas.byIdent("fleet.api.ProjectRootsHookApi")?.kClass)
  }
}
