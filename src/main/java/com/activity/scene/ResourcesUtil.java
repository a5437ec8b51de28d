/*
 * Turns an array resource into an int array of the resource ids it lists.
 */
package com.activity.scene;

import android.content.Context;
import android.content.res.TypedArray;

public class ResourcesUtil {

    public static int[] getArrayResources(Context context, int id) {
        TypedArray array = context.getResources().obtainTypedArray(id);
        int[] xmlArray = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // An entry that is not a resource reference yields the default 0.
            xmlArray[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return xmlArray;
    }

}
