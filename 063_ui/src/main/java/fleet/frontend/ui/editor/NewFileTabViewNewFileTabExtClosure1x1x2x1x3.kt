package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileTabEntity
import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.Navigation

/**
 * The tab takes only the location that names it by uid; showing it there needs nothing more.
 */
class NewFileTabViewNewFileTabExtClosure1x1x2x1x3(private val tabEntity: NewFileTabEntity) : (NewFileViewLocation) -> Navigation? {
  override fun invoke(location: NewFileViewLocation): Navigation? =
    if (location is NewFileViewLocation.Existing && location.uid == tabEntity.uid) Navigation { } else null
}
