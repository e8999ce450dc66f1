package fleet.plugins.jcef.frontend.distribution

import fleet.api.ArchiveApi
import fleet.api.DownloadApi
import fleet.api.FsApi
import fleet.api.Platform

/** The platform this process runs on. */
internal fun localPlatform(): Platform = Platform.local()

/** The file system of the local host, or null while there is none. */
internal fun localFsProvider(): FsApi? = DistributionLocalFsProvider()

/** The download service of the local host, or null while there is none. */
internal fun downloadServiceProvider(): DownloadApi? = DistributionDownloadServiceProvider()

/** The archive service of the local host, or null while there is none. */
internal fun archiveServiceProvider(): ArchiveApi? = DistributionArchiveServiceProvider()
