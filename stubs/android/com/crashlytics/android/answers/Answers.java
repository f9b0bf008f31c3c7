// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android): an analytics kit that does
// nothing beyond being registered with Fabric.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
