/*
 * Holds one static BodyData shared across screens, null until assigned.
 */
package com.welsara.base.framework.ui.Activities;

import ixdevia.desaypatterns.patterns.BodyData;

public class ScaleBodyDataConstant {
    public static BodyData bodyData = null;
}
