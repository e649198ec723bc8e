package com.lormevik;

/** EntryExitTest again in the surefire execution that has the stand-in's Folia jar on the class path. */
class FoliaEntryExitTest extends EntryExitTest {
}
