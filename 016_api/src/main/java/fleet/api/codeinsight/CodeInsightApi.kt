package fleet.api.codeinsight

import fleet.rpc.RemoteApi

/** The remote apis of code insight (completion, daemon, navigation, …); their services carry no metadata. */
interface CodeInsightApi : RemoteApi<Unit>
