/*
 * Shows the WSL distributions for a new connection. ContentView keeps the list in durable state
 * tied to the current window, which starts as null. It fills that state from an asynchronous load,
 * then reads it back and passes it, with the success callback, to the column content class. That
 * class shows a loading, empty or list state. The toListItem extension builds each row of that
 * list.
 */
package fleet.wsl.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ui.components.list.ListItem
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import fleet.compose.theme.launchOnce
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.supervisor.api.NewConnectionRenderer
import fleet.util.async.catching
import fleet.util.logging.KLogger
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/**
 * Uses wslId as the item key and keeps the distribution itself as the item data. Fill, border and
 * text colours come from the per-item options that the list supplies.
 */
internal fun WslDistributionAndVersion.toListItem(): ListItem<WslDistributionAndVersion> =
  ListItem(wslId, data = this) { itemOpts ->
    val colors = itemCellColors(itemOpts)

    Row(
      Modifier
        .surface(
          fill = colors.fill,
          borderThickness = Thickness.regular,
          borderFill = colors.border,
          shape = RoundedCornerShape(8.dp)
        )
        .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
      UiText(
        this@toListItem.wslId.id,
        color = colors.text,
        style = TextStyleKeys.defaultSemiBold
      )
    }
  }

object WslNewConnection : NewConnectionRenderer<WslId, Unit> {
    private val logger: KLogger by lazy(WslNewConnectionLoggerClosure2)

    @Composable
    override fun ElnoviaContext.ContentView(
      modifier: Modifier,
      success: (ClosureContext, WslId, Unit) -> Unit,
    ) {
      val currentWindow = getCurrent(localWindowEntity)
      val durableImagesList =
          durableState(currentWindow, "wsl list ", WslNewConnectionContentViewDurableImagesListClosure)

      // Any failure in the block, including one from the WSL check, is logged and stored as an
      // empty list. The view then shows the empty state instead of staying in loading.
      launchOnce {
        catching {
          hasWslExe()
          getWslDistributionList()
        }
          .onFailure {
            logger.warn(it) { "Loading WSL distribution list failed." }
            durableImagesList.update { emptyList() }
          }
          .onSuccess { distributions ->
            durableImagesList.update { distributions }
          }
      }

      // Stays null until the load above updates the state.
      val wslImages = read(durableImagesList)
      Column(
        modifier = modifier.fillMaxWidth(),
        clipToBounds = true,
        content = WslNewConnectionContentViewClosure2(wslImages, success),
      )
    }
}
