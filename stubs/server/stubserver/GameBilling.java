package stubserver;

/**
 * The game's billing servers: the shop profile (made from the items below), the purchase
 * notifications, and the unlock check of the licence server, which always refuses.
 */
class GameBilling {
    /** id, billing UID, price, currency */
    static final String[][] ITEMS = {
        {"cashpack1", "cash.small", "8", "cny"},
        {"cashpack2", "cash.big", "15", "cny"},
        {"upgradepack", "upgrade.all", "30", "cny"},
    };

    static void register(StubServer s) {
        s.http.createContext("/freemium/fm_profiles_cn_jsmcc.php", exchange -> {
            StringBuilder xml = new StringBuilder("<profile country=\"CN\" operator=\"stub\" lang=\"en\">");
            for (String[] item : ITEMS) {
                xml.append("<item id=\"").append(item[0]).append("\" type_pref=\"market\">")
                   .append("<billing type=\"market\" uid=\"").append(item[1]).append("\" price=\"")
                   .append(item[2]).append("\" currency=\"").append(item[3]).append("\"/></item>");
            }
            StubServer.send(exchange, 200, xml.append("</profile>").toString());
        });
        s.http.createContext("/iab_notification.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            boolean hasOrder = query != null && query.matches("(.*&)?order=[^&]+.*");
            StubServer.send(exchange, hasOrder ? 200 : 400, hasOrder ? "OK" : "no order");
        });
        s.http.createContext("/unlock_cn/unlock_check_imei.php", exchange -> StubServer.send(exchange, 200, "REFUSED"));
    }
}
