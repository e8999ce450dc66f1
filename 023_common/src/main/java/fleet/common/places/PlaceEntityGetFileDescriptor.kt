package fleet.common.places

import fleet.api.FileDescriptor

/** [fileDescriptor] for callers that ask for it as a function. */
@JvmName("fileDescriptorOf")
fun PlaceEntity.getFileDescriptor(): FileDescriptor? = fileDescriptor
