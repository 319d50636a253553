package com.velrotor.reader;

/**
 * A screen of the tree that nothing starts; only its Hilt base names it.
 */
public class DynamicActivity extends Hilt_DynamicActivity {
}
