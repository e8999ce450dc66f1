/*
 * Maps a ship host's stored state to a HostStatus and draws that status as a small marker centred
 * in an icon-sized box. hostStatus checks the database first: a failure record for the host wins
 * over any connection, and only then do the connection and its readiness decide. HostStatusView
 * and LargeHostStatusView take that status and differ only in marker size, 7dp against 9dp.
 * Failures use the private TriangleShape, and every other state uses a circle.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.getDefaultIconSize
import fleet.compose.theme.keys.ThemeKeys
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.impl.ship.ShipHostFailureEntity

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.HostStatusView(
  status: HostStatus,
  modifier: Modifier = Modifier,
) = boundary {
  // The outer box takes the default icon size, so the 7dp marker sits centred in the same
  // footprint as an icon and lines up with icons beside it.
  Box(modifier.size(getDefaultIconSize()), Alignment.Center) {
    when (status) {
      HostStatus.Connected -> {
        Spacer(
          Modifier
            .size(7.dp)
            .background(theme[ThemeKeys.remoteHostStatusLabelBackgroundConnected], CircleShape)
        )
      }
      HostStatus.Failed -> {
        Spacer(
          Modifier
            .size(7.dp)
            .background(theme[ThemeKeys.remoteHostStatusLabelBackgroundFailed], TriangleShape)
        )
      }
      // Disconnected and Connecting share an outlined circle in the disconnected colour, so these
      // two states look the same here.
      HostStatus.Disconnected,
      HostStatus.Connecting,
      -> {
        Spacer(
          Modifier
            .size(7.dp)
            .border(Thickness.regular, theme[ThemeKeys.remoteHostStatusLabelBackgroundDisconnected], CircleShape)
        )
      }
    }
  }
}

@Composable
fun ElnoviaContext.LargeHostStatusView(
  status: HostStatus,
  modifier: Modifier = Modifier,
) = boundary {
  Box(modifier.size(getDefaultIconSize()), Alignment.Center) {
    when (status) {
      HostStatus.Connected -> {
        Spacer(
          Modifier
            .size(9.dp)
            .background(theme[ThemeKeys.remoteHostStatusLabelBackgroundConnected], CircleShape)
        )
      }
      HostStatus.Failed -> {
        Spacer(
          Modifier
            .size(9.dp)
            .background(theme[ThemeKeys.remoteHostStatusLabelBackgroundFailed], TriangleShape)
        )
      }
      HostStatus.Disconnected,
      HostStatus.Connecting,
      -> {
        Spacer(
          Modifier
            .size(9.dp)
            .border(Thickness.regular, theme[ThemeKeys.remoteHostStatusLabelBackgroundDisconnected], CircleShape)
        )
      }
    }
  }
}

val ShipHostEntity.hostStatus: HostStatus
  get() =
    if (entity(ShipHostFailureEntity.host, this) == null) {
      val connection = this.connection
      when {
        connection == null -> HostStatus.Disconnected
        connection.status == HostConnectionStatus.Ready -> HostStatus.Connected
        // Any connection that is not yet Ready maps to Connecting, whether or not shipsHost is
        // set.
        connection.shipsHost == null -> HostStatus.Connecting
        else -> HostStatus.Connecting
      }
    } else {
      HostStatus.Failed
    }

/**
 * True only when no connection exists, so a failed host with no connection still counts as
 * connectable, while a connecting host does not.
 */
val ShipHostEntity.canBeConnected: Boolean
  get() =
    connection == null

private val TriangleShape =
  object : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
      // Triangle drawn in unit coordinates shifted by one width, then moved back and stretched to the given size
      val path = Path().apply {
        // Path x values run from about 0.97 to 2.07 and y from about -0.02 to 1, giving a rounded
        // triangle with its apex at the top.
        moveTo(1.36105f, 0.0799059f)
        cubicTo(1.41457f, -0.017809f, 1.55436f, -0.0193862f, 1.61007f, 0.0770966f)
        lineTo(2.01917f, 0.785688f)
        cubicTo(2.07416f, 0.880926f, 2.00543f, 0.999974f, 1.89546f, 0.999974f)
        lineTo(1.09829f, 0.999974f)
        cubicTo(0.989747f, 0.999974f, 0.920855f, 0.883699f, 0.972993f, 0.788497f)
        lineTo(1.36105f, 0.0799059f)
        close()
      }
      val matrix = Matrix()
      // Points are scaled, then shifted left by one width: with a width of 10 px, x 1.36105
      // becomes 13.61 and then 3.61, so the shape lands inside the box and overshoots slightly
      // only at its rounded corners.
      matrix.translate(-size.width)
      matrix.scale(size.width, size.height)
      path.transform(matrix)
      return Outline.Generic(path)
    }
  }
