// Stand-in for the host's native libraries (see the README, "Stand-ins"): the object of a Name
// (lotus.domino.local.Name, which has no natives of its own): the parts of a user, group or server
// name given in canonical form (CN=Jane Roe/OU=Sales/O=Acme/C=US), abbreviated form
// (Jane Roe/Sales/Acme/US, the last part the country when it has two letters and follows an
// organization) or flat (Jane Roe).
package standin.domino.local;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Props;

public class Name implements Props {

    private String common = "", organization = "", country = "";
    // the organizational units from the one next to the common name up
    private final List<String> units = new ArrayList<>();
    private final boolean hierarchical;

    public Name(String name) {
        List<String> parts = new ArrayList<>(Arrays.asList((name == null ? "" : name).split("/")));
        hierarchical = parts.size() > 1 || parts.get(0).matches("(?i)\\s*(CN|OU|O|C)\\s*=.*");
        if (parts.get(0).contains("=")) {
            for (String p : parts) {
                String key = p.substring(0, p.indexOf('=')).trim().toUpperCase();
                String value = p.substring(p.indexOf('=') + 1).trim();
                if (key.equals("CN"))
                    common = value;
                else if (key.equals("OU"))
                    units.add(value);
                else if (key.equals("O"))
                    organization = value;
                else if (key.equals("C"))
                    country = value;
            }
            return;
        }
        common = parts.remove(0).trim();
        if (parts.size() > 1 && parts.get(parts.size() - 1).trim().length() == 2)
            country = parts.remove(parts.size() - 1).trim();
        if (!parts.isEmpty())
            organization = parts.remove(parts.size() - 1).trim();
        for (String p : parts)
            units.add(p.trim());
    }

    private String unit(int i) {
        return i < units.size() ? units.get(i) : "";
    }

    // the parts with their keys (canonical) or without (abbreviated), from the common name up
    private String join(boolean keys) {
        if (!hierarchical)
            return common;
        List<String> s = new ArrayList<>();
        if (!common.isEmpty())
            s.add((keys ? "CN=" : "") + common);
        for (String u : units)
            s.add((keys ? "OU=" : "") + u);
        if (!organization.isEmpty())
            s.add((keys ? "O=" : "") + organization);
        if (!country.isEmpty())
            s.add((keys ? "C=" : "") + country);
        return String.join("/", s);
    }

    public Object get(int id) {
        switch (id) {
        case 2200: return join(true);
        case 2201: return join(false);
        case 2202: return common;
        case 2203: return hierarchical;
        case 2204: return country;
        case 2205: return organization;
        case 2206: return unit(0);
        case 2207: return unit(1);
        case 2208: return unit(2);
        case 2209: return unit(3);
        }
        return NONE;
    }

    public boolean set(int id, Object value) {
        return false;
    }
}
