package fleet.frontend.editor

import fleet.navigation.common.api.ViewTypeId

val newFileViewTypeId: ViewTypeId<NewFileViewLocation>
  get() = NewFileViewTypeId
