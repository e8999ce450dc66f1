/*
 * Declares the sealed root of requests and undo helpers: one change's inverse swaps before and
 * after content and directories, keeping attributes, while a sequence is reversed, then each
 * change inverted.
 */
package fleet.workspace.undo

import fleet.api.workspace.document.ContentChange

fun ContentChange.inverse() : ContentChange {
  return ContentChange(
    contentAfter = contentBefore,
    contentBefore = contentAfter,
    directoryAfter = directoryBefore,
    directoryBefore = directoryAfter, 
    fileAttributes = fileAttributes
  )
}

fun ConsequentContentChanges.inverse() : ConsequentContentChanges {
  return ConsequentContentChanges(
    fileAddress = fileAddress, 
    changes = changes.asReversed().map { it.inverse() }) 
}

sealed class ModificationRequest
