/*
 * Renders editor tab headers for files on disk, scratch documents and documents without a file,
 * all funnelling into one private overload that lays out a tab with an optional icon and a styled
 * title. The file variant reads dirty, conflict and VCS state for the address, decorates the title
 * to match, and keeps a tab registration tied to the header's lifetime. The scratch and document
 * variants wrap the shared overload in a tooltip showing the undecorated title and use the primary
 * text colour.
 */
package fleet.frontend.ui.layout

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.isDirty
import fleet.compose.foundation.focusData
import fleet.compose.theme.launchOnce
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.statusColor
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.lookupDisambiguatedFileTabName
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.ui.tabs.tabHeader
import fleet.util.UID

import elnovia.memo
import elnovia.onDestroy
import elnovia.remember
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.withModifier
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.fileTabHeader(
    fileAddress: FileAddress,
    customIcon: ThemeKey<String>?,
    closingPolicy: ViewClosingPolicy,
    state: ViewHeaderState,
    isPreview: Boolean,
    isDeleted: Boolean
) {
    boundary {
        // When no document file entity exists for the address, the lookup yields null, so both
        // flags below become false and a null document is passed on.
        val documentFileEntity = DocumentFileEntity.fileAddressAttr.entity(
            fileAddress
        ) as DocumentFileEntity?
        val isDirty = documentFileEntity?.isDirty() == true
        val hasConflict = documentFileEntity?.conflict != null
        // Keyed on the address, so the VCS status is recomputed only when the address changes, not
        // on every recomposition.
        val vcsStatus = memo(fileAddress) {
            fileAddress.getVcsStatus()
        }
        val displayName = fileAddress.lookupDisambiguatedFileTabName()
        val scope = getCurrent(LocalPluginScope)
        // a fresh id per header instance, kept across recompositions
        val uid = remember(Unit) { UID.random() }
        // Registration runs once per header instance, and the onDestroy below removes the same
        // uid, so each registration is paired with exactly one removal.
        launchOnce {
            registerFileTab(uid, fileAddress)
        }
        onDestroy { scope.unregisterFileTab(uid) }
        // A dirty, conflicted "Main.kt" becomes "Main.kt • (conflict)"; a clean one stays
        // "Main.kt".
        val title = buildString {
            append(displayName)
            if (isDirty) {
                append(" \u2022")
            }
            if (hasConflict) {
                append(" (conflict)")
            }
        }
        val textColor = statusColor(vcsStatus)
        // Focusing this header exposes a single-file selection of this address.
        withModifier(Modifier.focusData { fileAddress.singleFileSelection() }) {
            fileTabHeader(
                documentFileEntity?.document,
                title,
                textColor,
                customIcon,
                closingPolicy,
                state,
                isPreview,
                isDeleted
            )
        }
    }
}

@Composable
private fun ElnoviaContext.fileTabHeader(
    document: DocumentEntity? = null,
    displayName: String,
    textColorKey: ThemeKey<Color>,
    icon: ThemeKey<String>?,
    closingPolicy: ViewClosingPolicy,
    state: ViewHeaderState,
    isPreview: Boolean,
    isDeleted: Boolean
) {
    Row {
        // The icon slot gets a lambda only when an icon key is given; otherwise null leaves the
        // tab without an icon.
        tabHeader(
            state,
            if (icon != null) {
                { tabIcon(icon) }
            } else null,
            closingPolicy,
            isPreview
        ) { _, _ ->
            tabTitle(displayName, textColorKey, isDeleted, document)
        }
    }
}

@Composable
fun ElnoviaContext.scratchFileHeader(
    title: String,
    scratch: ScratchDocumentEntity,
    closingPolicy: ViewClosingPolicy,
    state: ViewHeaderState,
    isPreview: Boolean
) {
    // A scratch with any text is marked by a leading bullet: 0 characters gives "title", 5 gives
    // "• title".
    val markedTitle = when {
        scratch.document.text.charCount > 0L -> "\u2022 $title"
        else -> title
    }
    // The tooltip shows the title without the bullet.
    withTooltip(title) {
        fileTabHeader(
            scratch.document,
            markedTitle,
            ThemeKeys.textPrimary,
            fileIcon(scratch.document),
            closingPolicy,
            state,
            isPreview,
            isDeleted = false
        )
    }
}

@Composable
fun ElnoviaContext.documentWithoutFileHeader(
    displayName: String,
    document: DocumentEntity,
    closingPolicy: ViewClosingPolicy,
    state: ViewHeaderState,
    isPreview: Boolean
) {
    // Never marked deleted, since there is no file whose removal could be tracked.
    withTooltip(displayName) {
        fileTabHeader(
            document,
            displayName,
            ThemeKeys.textPrimary,
            fileIcon(document),
            closingPolicy,
            state,
            isPreview,
            isDeleted = false
        )
    }
}
