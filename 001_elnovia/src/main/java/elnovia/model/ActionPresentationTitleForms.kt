package elnovia.model

/**
 * The same presentation titled [title]; [groups] are the titles of the related actions it also stands for, so that a
 * search finds it under any of them (as [ActionPresentation.nameAliases]).
 */
fun ActionPresentation.copy(title: String, groups: List<String>): ActionPresentation =
  copy(name = title, nameAliases = groups)
