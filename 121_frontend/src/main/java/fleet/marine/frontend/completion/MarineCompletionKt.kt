/*
 * Holds the completer list and logger shared with MarineCompletion.
 */
@file:JvmName("MarineCompletionKt")

package fleet.marine.frontend.completion

import fleet.common.document.EditorEntity
import fleet.protocol.code.completion.CompletionItem
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KSuspendFunction2

/**
 * Each completer receives the editor and offset, and its reflected name labels error logs.
 */
internal val MARINE_COMPLETERS: Array<KSuspendFunction2<EditorEntity, Long, Flow<CompletionItem>>> = arrayOf(::completeFromPATH)

internal val logger: KLogger = KLoggers.logger {}
