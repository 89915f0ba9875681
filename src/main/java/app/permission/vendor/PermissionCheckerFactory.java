/*
 * Builds a new list on each call with one checker per vendor in fixed order: Oppo, Meizu, Xiaomi,
 * Vivo, Huawei, Lenovo; each receives its lowercase vendor name as provider.
 */
package app.permission.vendor;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckerFactory {
    public static PermissionChecker checker;

    public static List<PermissionChecker> getCheckers(){
        List<PermissionChecker> checkers = new ArrayList<>();
        checkers.add(new OppoChecker("oppo"));
        checkers.add(new MeizuChecker("meizu"));
        checkers.add(new XiaomiChecker("xiaomi"));
        checkers.add(new VivoChecker("vivo"));
        checkers.add(new HuaweiChecker("huawei"));
        checkers.add(new LenovoChecker("lenovo"));
        return checkers;
    }
}
