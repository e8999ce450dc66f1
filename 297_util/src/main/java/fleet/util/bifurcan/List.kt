package fleet.util.bifurcan

/** The persistent list of bifurcan, under the name the program uses. */
typealias List<T> = io.lacuna.bifurcan.List<T>
