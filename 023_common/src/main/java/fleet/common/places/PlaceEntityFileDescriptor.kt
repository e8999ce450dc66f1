package fleet.common.places

import fleet.api.FileDescriptor

/** The file this place lies in; null for a place that a provider resolves only when the user goes there. */
val PlaceEntity.fileDescriptor: FileDescriptor?
  get() = (place as? Place.FileDescriptor)?.fileDescriptor
