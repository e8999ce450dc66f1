/*
 * Names the daemon API that spellchecker document status tracking depends on.
 */
@file:JvmName("SpellcheckerProjectRootsHookKt")

package fleet.plugins.grazie.frontend.spellchecker

import fleet.protocol.code.daemon.DaemonApi

internal val Apis = setOf(DaemonApi::class.qualifiedName!!)
