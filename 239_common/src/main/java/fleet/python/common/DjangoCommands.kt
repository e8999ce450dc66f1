/*
 * Declares a fixed list of the management command names that Django and its bundled contrib apps
 * provide.
 */
package fleet.python.common

/**
 * Holds 31 names with no repeats; listOf returns a read-only List, so callers cannot add
 * project-specific commands through it.
 */
val DJANGO_STANDARD_COMMANDS = listOf(
    "changepassword",
    "createsuperuser",
    "remove_stale_contenttypes",
    "check",
    "compilemessages",
    "createcachetable",
    "dbshell",
    "diffsettings",
    "dumpdata",
    "flush",
    "inspectdb",
    "loaddata",
    "makemessages",
    "makemigrations",
    "migrate",
    "optimizemigration",
    "sendtestemail",
    "shell",
    "showmigrations",
    "sqlflush",
    "sqlmigrate",
    "sqlsequencereset",
    "squashmigrations",
    "startapp",
    "startproject",
    "test",
    "testserver",
    "clearsessions",
    "collectstatic",
    "findstatic",
    "runserver"
)
