/*
 * Holds the weigh-scale user list in one static field; the setter swaps the list reference rather
 * than copying entries.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

public class WeightUsersUtil {
    public static List<WeightUserInfo> WeightUsers = new ArrayList<>();

    public static void setWeightUserInfo(List<WeightUserInfo> userList) {
        WeightUsers = userList;
    }
}
