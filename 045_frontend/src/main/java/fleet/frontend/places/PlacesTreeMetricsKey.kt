package fleet.frontend.places

/** Domain of the metrics a places tree node carries, such as its count of files. */
interface PlacesTreeMetricsKey
