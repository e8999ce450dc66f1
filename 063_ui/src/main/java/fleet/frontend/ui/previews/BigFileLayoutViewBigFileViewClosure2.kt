/*
 * Defines how a big-file view type opens a location. It sets a text file-type icon and a
 * recent-navigation key, then returns an Open handler. That handler opens the location's file as a
 * binary document and stores it in a new BigFileViewEntity, along with the original navigation
 * parameters, inside a change transaction. It then builds the view around that entity, wiring
 * action context, current location, navigation support, header and renderer helpers that each
 * capture it.
 */
package fleet.frontend.ui.previews

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.BigFileViewEntity
import fleet.frontend.layout.BigFileViewLocation
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import elnovia.impl.Runtime

internal object BigFileLayoutViewBigFileViewClosure2 : (ViewTypeBuilder<BigFileViewLocation>) -> Open<BigFileViewLocation> {
  override fun invoke(viewType: ViewTypeBuilder<BigFileViewLocation>): Open<BigFileViewLocation> {
    viewType.icon = IconKeys.FileTypes.text
    viewType.recentNavigationKey(BigFileLayoutViewBigFileViewClosure2x1)
    return viewType.Open { location ->
      val fileEntity = openBinaryDocument(location.fileAddress)
      // If openBinaryDocument gives null, no entity is created and the handler returns null
      // instead of a view.
      if (fileEntity != null) {
        val big = change {
          new(BigFileViewEntity) {
            it[BigFileViewEntity.fileEntityAttr] = fileEntity
            it[BigFileViewEntity.originalNavigationParametersAttr] = location.originalNavigationParameters
          }
        }
        viewType.View(big) {
          // memoized on the view entity
          actionContext(Runtime.closure(arrayOf<Any?>(big), BigFileLayoutViewBigFileViewClosure2x2x1x1x1(big)))
          currentLocation(BigFileLayoutViewBigFileViewClosure2x2x1x1x2(big))
          navigationSupport(BigFileLayoutViewBigFileViewClosure2x2x1x1x3(big))
          header(BigFileLayoutViewBigFileViewClosure2x2x1x1x4(big))
          Renderer(Runtime.closure(arrayOf<Any?>(big), BigFileLayoutViewBigFileViewClosure2x2x1x1x5(big)))
        }
      }
      else null
    }
  }
}
