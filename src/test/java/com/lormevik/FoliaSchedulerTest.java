package com.lormevik;

/** Run by its own surefire execution, with the stand-in's Folia jar on the class path. */
class FoliaSchedulerTest extends SchedulerTest {

    @Override
    boolean folia() {
        return true;
    }
}
