/*
 * Reads the settings of the Substrate dimension and of the Tuners' embassies from a Forge
 * Configuration into static fields, which the rest of the mod reads either through public fields
 * or through getters. load() must run first. It keeps the Configuration and reads the "dimension"
 * category, then calls loadIdeas, loadEmbassies and loadAirfield in that order. Until load runs,
 * every field holds its initializer, which matches the default passed to the config, so early
 * reads see defaults rather than zeros. Float values pass through num, which rejects NaN and
 * Infinity. writeBiomeId later reuses the kept Configuration to persist a moved biome id.
 */
package com.sc.dim;

import net.minecraftforge.common.config.Configuration;

/**
 * The Substrate's settings - the Space Bridge's own dimension.
 *
 * Dimension ids are negative - the positive ones are handed out to Galacticraft
 * stations and AE2 storage cells. {@link #dimensionId()} is read at start:
 * a change applies only before the first visit.
 */
public final class SubstrateConfigSC {

    /**
     * Category of every key read by load and loadIdeas. writeBiomeId writes into this same
     * category, so renaming it here moves both the reads and the write-back together.
     */
    public static final String CATEGORY = "dimension";

    // ---- read at start: the world save keeps them ----
    private static boolean enabled = true;
    /**
     * These initializers equal the defaults that load passes to getInt, so the getters give
     * sensible values even before load runs. Change both places together.
     */
    private static int dimensionId = -1414;
    private static int providerId = -1414;
    // a taken biome id moves to the next free one and is written back by writeBiomeId
    private static int biomeIdPlateaus = 240;
    /**
     * All five biome ids are read with the range 40..254. After load, only writeBiomeId can
     * replace them.
     */
    private static int biomeIdCanyons = 241;
    private static int biomeIdRidges = 242;
    private static int biomeIdOxide = 243;
    private static int biomeIdRift = 244;
    private static boolean keepLoaded = false;
    private static boolean customSky = false; // each client's own choice, off by default
    /**
     * Assigned only by load and read only by writeBiomeId. It is null until load runs, and
     * writeBiomeId then reports false.
     */
    private static net.minecraftforge.common.config.Configuration config;

    // ---- the dimension's own rules ----

    public static boolean strictEntry = true;
    /**
     * Read with the range -100000..100000. Nothing in this class checks that the id names an
     * existing dimension.
     */
    public static int respawnDimension = 0;
    /** Multiplier of the bridge's EU and gases to or from the Substrate. */
    public static float bridgeCostMultiplier = 0.5F;
    /**
     * The public fields from here down are filled by load. Any caller can still assign them at
     * runtime, and such writes bypass the ranges that load applies to values from the file.
     */
    public static boolean nativesCrossBridge = false;
    public static boolean empMobTargets = true;
    public static boolean siphonMobs = true;
    /**
     * Read through num with the range 0..10. At 0 the multiplier is allowed to reach zero.
     */
    public static float gearDropMultiplier = 1.0F;
    public static boolean villages = true;
    public static boolean guardsAggroOnViolations = false;
    public static boolean mobsUseEmp = true;
    public static boolean empStorms = true;
    public static boolean raids = true;
    public static boolean requireSignal = false;
    public static boolean caravans = true;
    /**
     * Each chance multiplier scales a per-day base chance named in its config text. At its maximum
     * of 5, the storm multiplier turns the 20% base into exactly 100%. The signal multiplier's
     * maximum of 6 turns its 15% base into only 90%.
     */
    public static float stormChanceMultiplier = 1.0F;
    public static float hazeChanceMultiplier = 1.0F;
    public static float signalChanceMultiplier = 1.0F;
    /**
     * Read through num with a floor of 0.1, so it never reaches zero. At 2.0, the base health of
     * 600 named in the config text becomes 1200.
     */
    public static float wardenHealthMultiplier = 1.0F;
    /**
     * Whole game days, 0..30. A value of 0 lifts the cooldown entirely.
     */
    public static int wardenLootCooldownDays = 3;
    /**
     * Read through num with the range 0..10, and 0 is allowed.
     */
    public static float backgroundRadiationMultiplier = 1.0F;

    // ---- the Tuners' embassies ----

    public static boolean embassies = true;
    /** At most one embassy to a region of this size, blocks. */
    public static int embassyGrid = 2048;
    /** The chance, %, that a region has an embassy. */
    public static int embassyChance = 100;
    /** No embassy closer than this to the world's spawn, blocks. */
    public static int embassySpawnMin = 1500;
    /** The guaranteed first embassy stands at least this far from the spawn, blocks. */
    public static int embassyRingMin = 1300;
    /** ...and at most this far, blocks. */
    public static int embassyRingMax = 2500;
    /**
     * Read through num from the embassy category with the range 0.1..10, so a flight price is
     * never scaled to zero.
     */
    public static float flightPriceMultiplier = 1.0F;
    /**
     * Read with the range 1..20, so at least one flight a day always stays possible.
     */
    public static int flightsPerDay = 2;
    public static boolean squads = true;
    public static boolean raidAlarms = true;
    public static boolean wanted = true;
    public static boolean gatherers = true;
    public static boolean breachProtocols = true;
    public static boolean relayPosts = true;
    public static boolean tunnels = true;
    /**
     * Loaded in loadIdeas alongside the public switches. It is private and is exposed only through
     * ambientLife().
     */
    private static boolean ambientLife = true;

    // ---- the Tuners' airfield ----

    /** A new embassy gets an airfield only while Silicon Age: Vehicles is installed. */
    public static final int AIRFIELD_AUTO = 0;
    /** Every new embassy gets an airfield. */
    public static final int AIRFIELD_ALWAYS = 1;
    /** No new embassy gets an airfield. */
    public static final int AIRFIELD_NEVER = 2;

    /**
     * The index of each name equals its AIRFIELD_* constant. loadAirfield turns a name into its
     * index, and the same array goes to getString as the list of valid values, so reordering it
     * breaks both.
     */
    public static final String[] AIRFIELD_MODES = {"AUTO", "ALWAYS", "NEVER"};

    /**
     * Written only by loadAirfield and setEmbassyAirfield, and both store 0, 1 or 2 and nothing
     * else.
     */
    private static int embassyAirfield = AIRFIELD_AUTO;
    /**
     * The second category holds embassy placement, flights and the airfield key. It is marked for
     * a world restart, not a game restart.
     */
    public static final String CATEGORY_EMBASSY = "embassy";

    /**
     * All state is static, so the private constructor prevents instances. There is one set of
     * settings per loaded class.
     */
    private SubstrateConfigSC() {}

    /**
     * Reads every setting of the dimension and the embassies.
     *
     * @param c the config open by the base mod
     */
    public static void load(net.minecraftforge.common.config.Configuration c) {
        // Kept so that writeBiomeId can save a moved biome id later. A second call to load
        // replaces it.
        config = c;
        String d = CATEGORY;
        c.setCategoryComment(d,
            "Si-14 Substrate, the Space Bridge's own dimension. Ids are read at start: "
                + "change them only before anyone has been there (the world folder, maps and "
                + "every saved chunk keep them); a server and its clients need the same ids. / "
                + "Подложка (Si-14) - своё измерение Космического моста. Id читаются при запуске: "
                + "менять только до первого входа (их помнят папка мира, карты и каждый "
                + "сохранённый чанк); у сервера и клиентов id должны совпадать.");
        // Flags every key of the dimension category as needing a full game restart in Forge's
        // config GUI. This matches ids that are read only at start-up.
        c.setCategoryRequiresMcRestart(d, true);

        enabled = c.getBoolean("enabled", d, true,
            "The dimension exists (off: no world, no biomes; its blocks and items stay registered) / "
                + "Измерение есть (выкл.: ни мира, ни биомов; блоки и предметы остаются)");
        // Forge's ranged getInt clamps a file value into min..max. For example, -200000 comes back
        // as -100000.
        dimensionId = c.getInt("dimensionId", d, -1414, -100000, 100000,
            "Dimension id - negative only (positive ids are handed out to Galacticraft stations "
                + "and AE2 cells); change only before the first visit / "
                + "Id измерения - только отрицательный (положительные раздаются станциям "
                + "Galacticraft и ячейкам AE2); менять только до первого входа");
        // Read as a separate key with the same default as dimensionId. The two can therefore
        // differ if the file sets them apart, because nothing here ties them together.
        providerId = c.getInt("providerId", d, -1414, -100000, 100000,
            "World provider type id (as Galacticraft, ExtraUtilities and Thaumcraft do: "
                + "the same as the dimension id) / Id типа провайдера мира (как у GC, ExU, TC - "
                + "равен id измерения)");
        // The five biome ids are stored exactly as read, with defaults 240 to 244 one apart.
        // Moving a taken id is done elsewhere and comes back through writeBiomeId.
        biomeIdPlateaus = c.getInt("biomeIdPlateaus", d, 240, 40, 254,
            "Biome id of the Silicon Plateaus; a taken id moves to the next free one and is "
                + "written here / Id биома „Кремниевые плато“; занятый сдвигается на следующий "
                + "свободный и записывается сюда");
        biomeIdCanyons = c.getInt("biomeIdCanyons", d, 241, 40, 254,
            "Biome id of the Scribe Canyons (the same rule) / Id биома „Скрайб-каньоны“ (то же "
                + "правило)");
        biomeIdRidges = c.getInt("biomeIdRidges", d, 242, 40, 254,
            "Biome id of the Quartzite Ridges (the same rule) / Id биома „Кварцитовые гряды“ "
                + "(то же правило)");
        biomeIdOxide = c.getInt("biomeIdOxide", d, 243, 40, 254,
            "Biome id of the Oxide Fields (the same rule) / Id биома „Окисные поля“ (то же правило)");
        biomeIdRift = c.getInt("biomeIdRift", d, 244, 40, 254,
            "Biome id of the Rift (the same rule) / Id биома „Разлом“ (то же правило)");
        keepLoaded = c.getBoolean("keepLoaded", d, false,
            "Keep the world loaded with nobody there (chunk loaders keep their chunks anyway) / "
                + "Держать мир загруженным без игроков (загрузчики чанков держат свои чанки в "
                + "любом случае)");
        // Both the field and this default are false, so the custom sky stays off unless the file
        // turns it on.
        customSky = c.getBoolean("customSky", d, false,
            "This client draws the Substrate's own sky - stars as a circuit grid, "
                + "a dim ring on the horizon (each client's own choice; off by itself "
                + "while ShadersModCore is installed) / Этот клиент рисует своё небо "
                + "Подложки - звёзды сеткой микросхемы, тусклое кольцо у горизонта "
                + "(у каждого клиента своё; само выключается при ShadersModCore)");

        strictEntry = c.getBoolean("strictEntry", d, true,
            "Only the Space Bridge (and the Vehicles ship's Jump) lets players in; anything "
                + "else sends them back; the nether portal doesn't work there / "
                + "Войти можно только Космическим мостом (и „Прыжком“ корабля Vehicles); "
                + "остальное отправляет назад; адский портал там не работает");
        respawnDimension = c.getInt("respawnDimension", d, 0, -100000, 100000,
            "Dying in the Substrate, players wake up in this dimension (an unknown id: "
                + "the Overworld) / Погибнув в Подложке, игрок возрождается в этом измерении "
                + "(неизвестное - Верхний мир)");
        // Read through num with the range 0.1..10. The default 0.5 halves the bridge's cost to or
        // from the Substrate, so 1000 EU becomes 500.
        bridgeCostMultiplier = num(c, "bridgeCostMultiplier", d, 0.5F, 0.1F, 10F,
            "The Space Bridge's EU and gases to or from the Substrate, times this (on top of "
                + "bridge.costMultiplier) / Множитель EU и газов Космического моста в "
                + "Подложку и из неё (поверх bridge.costMultiplier)");
        nativesCrossBridge = c.getBoolean("nativesCrossBridge", d, false,
            "The Substrate's creatures may pass a bridge out of it (with the Mass Compensator) / "
                + "Существа Подложки проходят через мост (с Компенсатором массы)");
        empMobTargets = c.getBoolean("empMobTargets", d, true,
            "PE-1 Point and Pulse suppress the armour of the Substrate's mobs "
                + "(off: they only slow them, as before) / ПЭ-1 „Точка“ и „Импульс“ подавляют "
                + "броню мобов Подложки (выкл.: только замедляют, как раньше)");
        siphonMobs = c.getBoolean("siphonMobs", d, true,
            "PE-1 Siphon drains the armour of the Substrate's mobs / "
                + "ПЭ-1 „Сифон“ выкачивает броню мобов Подложки");
        // The range starts at 0, so a value of 0 scales every trophy chance to nothing.
        gearDropMultiplier = num(c, "gearDropMultiplier", d, 1.0F, 0.0F, 10.0F,
            "Every trophy chance (pieces of armour and weapons off the Substrate's mobs), "
                + "times this / Множитель шансов трофеев (части брони и оружие с мобов Подложки)");
        villages = c.getBoolean("villages", d, true,
            "Settlements of the Tuners generate in land not explored yet (off: no new ones; "
                + "those already made stay) / Поселения Наладчиков появляются в ещё не "
                + "открытых землях (выкл.: новых нет; уже созданные остаются)");
        guardsAggroOnViolations = c.getBoolean("guardsAggroOnViolations", d, false,
            "A settlement's guards attack a player after a third violation within 60 s (off: "
                + "warnings and reputation only; hitting a settler or a guard always makes them "
                + "attack) / Стражи поселения нападают после третьего нарушения за 60 с "
                + "(выкл.: только предупреждения и репутация; удар по жителю или стражу - "
                + "нападение всегда)");
        mobsUseEmp = c.getBoolean("mobsUseEmp", d, true,
            "The Substrate's mobs use the PE-1: one Jammer in 50 carries one, a City's "
                + "Commandant fires it at hostiles (off: no mob ever holds a PE-1) / "
                + "Мобы Подложки применяют ПЭ-1: он есть у 1 из 50 Глушителей, Комендант "
                + "города стреляет им по враждебным (выкл.: ПЭ-1 ни у одного моба)");
        empStorms = c.getBoolean("empStorms", d, true,
            "EMP storms, the Substrate's own weather: on 20% of the game days for 3-5 minutes; "
                + "every 20-40 s a pulse suppresses a piece of armour of players and mobs "
                + "under the open sky (off: no storm begins) / ЭМИ-бури, своя погода Подложки: "
                + "в 20% игровых суток на 3-5 минут; каждые 20-40 с импульс подавляет часть "
                + "брони у игроков и мобов под открытым небом (выкл.: бури нет)");
        raids = c.getBoolean("raids", d, true,
            "The Renegades raid a settlement at night when a player it knows "
                + "(\"Acquaintance\" or better) is near: 10% a night, at most once in 5 days, "
                + "three waves (off: no raids) / Отступники ночью нападают на поселение, "
                + "если рядом игрок с „Доверием“ от „Знакомого“: 10% за ночь, не чаще раза "
                + "в 5 дней, три волны (выкл.: налётов нет)");
        requireSignal = c.getBoolean("requireSignal", d, false,
            "The Substrate shows in a Space Bridge's list (and a bridge opens an end there) "
                + "only for a player who has used a \"Si-14 Navigation Record\" (off: for "
                + "everyone) / Подложка видна в списке Космического моста (и мост открывает "
                + "туда конец) только игроку, который применил „Навигационную запись Si-14“ "
                + "(выкл.: всем)");
        caravans = c.getBoolean("caravans", d, true,
            "Every 2 game days a caravan - a trader and two guards - comes to a settlement "
                + "a player is near; 40% are ambushed on the way; beating the ambush off gives "
                + "reputation and a rare deal (off: no caravans) / Раз в 2 игровых дня к "
                + "поселению, у которого есть игрок, идёт караван - торговец и два стража; 40% "
                + "попадают в засаду; отбитая засада - „Доверие“ и редкая сделка (выкл.: "
                + "караванов нет)");
        // The three chance multipliers are read here with different ceilings: 5, 4 and 6. This
        // lets each product come near or reach 100% of its own base chance.
        stormChanceMultiplier = num(c, "stormChanceMultiplier", d, 1.0F, 0.0F, 5.0F,
            "The EMP storm's chance a game day (20%), times this, at most 100% (0: no "
                + "storms, as empStorms off) / Множитель шанса ЭМИ-бури за игровые сутки (20%), "
                + "не больше 100% (0 - бури нет, как empStorms выкл.)");
        hazeChanceMultiplier = num(c, "hazeChanceMultiplier", d, 1.0F, 0.0F, 4.0F,
            "The Silica Haze's chance a game day (25%), times this, at most 100% (0: no "
                + "haze) / Множитель шанса Кремнезёмной мглы за игровые сутки (25%), не "
                + "больше 100% (0 - мглы нет)");
        signalChanceMultiplier = num(c, "signalChanceMultiplier", d, 1.0F, 0.0F, 6.0F,
            "The Signal's chance a game day (15%), times this, at most 100% (0: no "
                + "Signal) / Множитель шанса Сигнала за игровые сутки (15%), не "
                + "больше 100% (0 - Сигнала нет)");
        // Its floor of 0.1 keeps the Warden's health scaled above zero. Its ceiling of 10 allows
        // up to ten times the base.
        wardenHealthMultiplier = num(c, "wardenHealthMultiplier", d, 1.0F, 0.1F, 10.0F,
            "The Breakdown Warden's health (600, +60% a player in the arena), times this / "
                + "Множитель здоровья Смотрителя Пробоя (600, +60% за каждого игрока на арене)");
        wardenLootCooldownDays = c.getInt("wardenLootCooldownDays", d, 3, 0, 30,
            "Game days before the Warden gives a player its loot again (0: every win) / "
                + "Игровых суток до того, как Смотритель снова даёт игроку добычу (0 - за "
                + "каждую победу)");
        backgroundRadiationMultiplier = num(c, "backgroundRadiationMultiplier", d,
            1.0F, 0.0F, 10.0F,
            "The Substrate's own radiation (the Oxide Fields, the Rift, the cracked RTGs, "
                + "the pillar), times this (on top of radiation.multiplier; 0: none) / "
                + "Множитель собственной радиации Подложки (Окисные поля, Разлом, "
                + "треснувшие РИТЭГи, столп; поверх radiation.multiplier; 0 - нет)");
        // The remaining settings are read from the same Configuration c rather than from the kept
        // config field. These three helpers are private, so they only run as part of load.
        loadIdeas(c);
        loadEmbassies(c);
        loadAirfield(c);
    }

    /** Reads the airfield mode; an unknown value falls back to AUTO. */
    private static void loadAirfield(net.minecraftforge.common.config.Configuration c) {
        // The last argument lists the valid values for Forge's config GUI. The file can still hold
        // any text, so the loop below validates what was read.
        String v = c.getString("airfield", CATEGORY_EMBASSY, AIRFIELD_MODES[AIRFIELD_AUTO],
            "A new embassy gets the Tuners' airfield (a runway, an apron, a terminal and a "
                + "tower, its own air defence): AUTO - only while the Silicon Age: Vehicles "
                + "add-on is installed (without it embassies generate as before); ALWAYS; "
                + "NEVER. Old embassies are never changed / Новое посольство получает лётное "
                + "поле Наладчиков (ВПП, перрон, аэровокзал и вышка, своё ПВО): AUTO - "
                + "только если установлен аддон Silicon Age: Vehicles (без него посольства "
                + "как раньше); ALWAYS - всегда; NEVER - никогда. Старые посольства не "
                + "меняются", AIRFIELD_MODES);
        // Resetting before matching makes unrecognised text on a reload fall back to AUTO rather
        // than keep the previous mode.
        embassyAirfield = AIRFIELD_AUTO;
        for (int m = 0; m < AIRFIELD_MODES.length; m++) {
            // The match is trimmed and case-insensitive, so " never " matches "NEVER" at index 2
            // and gives AIRFIELD_NEVER. A null becomes the empty string, which matches no name and
            // leaves AUTO.
            if (AIRFIELD_MODES[m].equalsIgnoreCase(v == null ? "" : v.trim())) {
                embassyAirfield = m;
            }
        }
    }

    /** The airfield mode, one of the AIRFIELD_* constants. */
    public static int embassyAirfield() {
        return embassyAirfield;
    }

    /** Sets the airfield mode; a value out of range becomes AUTO. */
    public static void setEmbassyAirfield(int mode) {
        // This range check works because the constants run from 0 to 2 with no gaps. For example,
        // 5 or -1 becomes AUTO. The mode is kept only in memory, and nothing is written to the
        // config.
        embassyAirfield = mode >= AIRFIELD_AUTO && mode <= AIRFIELD_NEVER
            ? mode : AIRFIELD_AUTO;
    }

    /** The squads, the raid alarms, the wanted, the gatherers, the protocols, the relays, the tunnels. */
    private static void loadIdeas(net.minecraftforge.common.config.Configuration c) {
        // These switches go into the dimension category, not the embassy one. They therefore share
        // the game-restart flag that load set on it.
        String d = CATEGORY;
        squads = c.getBoolean("squads", d, true,
            "A squad (two or more players by a Credit Chip click, or one scoreboard team) "
                + "shares a contract's kill: every member who dealt 10% of the damage counts "
                + "it; the kill's reputation stays the killer's (off: only the killer's kills "
                + "count, as before) / Звено (игроки, собранные щелчком Кредит-чипа, или одна "
                + "команда scoreboard) делит убийство для контрактов: его засчитывает каждый, "
                + "кто нанёс 10% урона; „Доверие“ за убийство - только добившему (выкл.: "
                + "засчитываются только свои убийства, как раньше)");
        raidAlarms = c.getBoolean("raidAlarms", d, true,
            "The Elder and the Captain sell an \"Alarm\" (from \"Acquaintance\") and a "
                + "\"Heavy night\" (from \"Own\"): an 8-chip deposit, a raid the next night "
                + "the buyer is near (off: no such service) / Старейшина и Капитан продают "
                + "„Тревогу“ (с „Знакомого“) и „Тяжёлую ночь“ (со „Своего“): залог 8 КЧ, "
                + "налёт в ближайшую ночь, когда покупатель рядом (выкл.: такой услуги нет)");
        wanted = c.getBoolean("wanted", d, true,
            "Once a game week the City's Captain posts a wanted named Renegade with an "
                + "escort, roaming 600-1500 blocks from a City (off: none) / "
                + "Раз в игровую неделю Капитан Города объявляет розыск: именной Отступник с "
                + "охраной кочует в 600-1500 блоках от Города (выкл.: розыска нет)");
        gatherers = c.getBoolean("gatherers", d, true,
            "By day 1-2 Gatherers walk out of a Settlement or a City to the druses and "
                + "fumaroles while a player is within 96 blocks (off: none) / "
                + "Днём 1-2 Собирателя выходят из Посёлка или Города к друзам и фумаролам, "
                + "пока игрок в 96 блоках (выкл.: Собирателей нет)");
        breachProtocols = c.getBoolean("breachProtocols", d, true,
            "Up to three \"Breach Protocols\" go into the Breakdown Console with the Key: a "
                + "harder fight, more loot (off: the Console refuses them) / До трёх "
                + "„Протоколов Пробоя“ вставляются в Консоль Пробоя вместе с Ключом: бой "
                + "тяжелее, добычи больше (выкл.: Консоль их не берёт)");
        relayPosts = c.getBoolean("relayPosts", d, true,
            "A Relay set up on a cleared Dead Node's plaza and held for 5 minutes becomes a "
                + "Tuners' relay post with a dome and a dock (off: the Relay can't be set up; "
                + "posts already built stay) / Ретранслятор на площади зачищенного Мёртвого "
                + "Узла, удержанный 5 минут, становится постом Наладчиков с куполом и Причалом "
                + "(выкл.: Ретранслятор не ставится; построенные посты остаются)");
        tunnels = c.getBoolean("tunnels", d, true,
            "Copper busbar tunnels under the plateaus (Y 22-28, entrances in the canyons' "
                + "walls) generate in land not explored yet (off: no new ones; those made "
                + "stay) / Тоннели-шины под плато (Y 22-28, входы в стенах каньонов) появляются "
                + "в ещё не открытой земле (выкл.: новых нет; созданные остаются)");
        // The only key in this group kept in a private field. It is read through ambientLife()
        // instead of directly.
        ambientLife = c.getBoolean("ambientLife", d, true,
            "This client draws the Substrate's ambient life: the Tuner drones over the "
                + "settlements' workshops and the moths in the canyons (each client's own "
                + "choice) / Этот клиент рисует живность Подложки: Дронов-наладчиков над "
                + "мастерскими поселений и мотыльков в каньонах (у каждого клиента своё)");
    }

    /** The embassies' placement and flights; the ring's far edge stays at least 256 past its near edge. */
    private static void loadEmbassies(net.minecraftforge.common.config.Configuration c) {
        String e = CATEGORY_EMBASSY;
        c.setCategoryComment(e,
            "The Tuners' Embassies: rare big cities of the Tuners in the Overworld with the "
                + "Great Ring - flights to the Substrate and back for Credit Chips. The "
                + "placement numbers change only land not generated yet. / Посольства Наладчиков: "
                + "редкие большие города Наладчиков в Верхнем мире с Большим кольцом - рейсы "
                + "в Подложку и обратно за Кредит-чипы. Числа размещения меняют только ещё "
                + "не созданную землю.");
        // Embassy keys ask only for a world restart. Their placement numbers affect only land that
        // has not been generated yet.
        c.setCategoryRequiresWorldRestart(e, true);
        embassies = c.getBoolean("embassies", e, true,
            "Embassies generate in the Overworld (only in land not explored yet) and work: "
                + "protection, settlers, flights (off: no new ones; those made stand empty) / "
                + "Посольства появляются в Верхнем мире (только в ещё не открытой земле) и "
                + "работают: защита, жители, рейсы (выкл.: новых нет; созданные стоят пустыми)");
        // Read with the range 1024..16384. Values outside it are clamped, so the region is never
        // smaller than 1024 blocks.
        embassyGrid = c.getInt("embassyGrid", e, 2048, 1024, 16384,
            "One embassy at most to a region of this size, blocks (two embassies are at "
                + "least half of it apart) / Не больше одного посольства на регион такого "
                + "размера, блоки (два посольства - не ближе половины его)");
        // Read as a percentage from 0 to 100. At 0, no region gets an embassy. At 100, every
        // region tries, and the land must still suit it.
        embassyChance = c.getInt("embassyChance", e, 100, 0, 100,
            "The chance, %, that a region has an embassy (then the land must suit it: flat, "
                + "dry and open - plains, savanna, desert) / Шанс посольства в регионе, % "
                + "(затем земля должна подойти: ровная, сухая, открытая - равнины, саванна, пустыня)");
        embassySpawnMin = c.getInt("embassySpawnMin", e, 1500, 0, 1000000,
            "No embassy closer than this to the world's spawn, blocks (the guaranteed first "
                + "one aside) / Посольства не ближе этого к точке появления мира, блоки "
                + "(кроме гарантированного первого)");
        // The floor of 256 keeps the guaranteed first embassy at least that far from spawn.
        embassyRingMin = c.getInt("embassyRingMin", e, 1300, 256, 1000000,
            "The guaranteed first embassy stands at least this far from the world's spawn, "
                + "blocks / Гарантированное первое посольство - не ближе этого к точке "
                + "появления мира, блоки");
        embassyRingMax = c.getInt("embassyRingMax", e, 2500, 512, 1000000,
            "...and at most this far, blocks (at least embassyRingMin + 256) / "
                + "...и не дальше этого, блоки (не меньше embassyRingMin + 256)");
        // Enforces the 256-block gap in memory only. For example, ringMin 1300 with ringMax 1400
        // gives 1556, while the file keeps 1400 and the correction is redone on every load. The
        // defaults 1300 and 2500 pass unchanged. ringMin is clamped to at most 1000000, so the sum
        // cannot overflow.
        if (embassyRingMax < embassyRingMin + 256) {
            embassyRingMax = embassyRingMin + 256;
        }
        flightPriceMultiplier = num(c, "flightPriceMultiplier", e, 1.0F, 0.1F, 10.0F,
            "Every flight's price in Credit Chips, times this (rounded up; the return half "
                + "stays paid with its ticket) / Множитель цены каждого рейса в Кредит-чипах "
                + "(с округлением вверх; обратная половина по-прежнему оплачена билетом)");
        // A daily cap counted per player across every embassy and dock. The floor of 1 keeps
        // flights possible.
        flightsPerDay = c.getInt("flightsPerDay", e, 2, 1, 20,
            "Flights a game day a player may take, there and back together, over every "
                + "embassy and dock (the rescue flight never counts) / Рейсов за игровые "
                + "сутки на игрока - туда и обратно вместе, по всем посольствам и причалам "
                + "(Спасательный не считается)");
    }

    /**
     * Reads a float setting; a broken value (NaN, an Infinity) falls back to the default.
     */
    private static float num(net.minecraftforge.common.config.Configuration c, String name,
                             String category, float def, float min, float max, String comment) {
        // A range check done with < and > lets NaN through, because every comparison with NaN is
        // false. The next line catches that case.
        float v = c.getFloat(name, category, def, min, max, comment);
        // A rejected value falls back to def, not to the nearest bound. A NaN bridgeCostMultiplier
        // therefore becomes 0.5, not 0.1.
        return Float.isNaN(v) || Float.isInfinite(v) ? def : v;
    }

    // ---------------- getters ----------------

    public static boolean enabled() {
        // Each getter returns the value cached by the last load, or a later writeBiomeId. None of
        // them re-reads the file.
        return enabled;
    }

    public static int dimensionId() {
        return dimensionId;
    }

    public static int providerId() {
        return providerId;
    }

    public static int biomeIdPlateaus() {
        return biomeIdPlateaus;
    }

    public static int biomeIdCanyons() {
        return biomeIdCanyons;
    }

    public static int biomeIdRidges() {
        return biomeIdRidges;
    }

    public static int biomeIdOxide() {
        return biomeIdOxide;
    }

    public static int biomeIdRift() {
        return biomeIdRift;
    }

    public static boolean keepLoaded() {
        return keepLoaded;
    }

    public static boolean customSky() {
        return customSky;
    }

    public static boolean ambientLife() {
        return ambientLife;
    }

    /**
     * Writes a moved biome id back to the config and applies it; false when there is
     * no config yet or saving fails. */
    static boolean writeBiomeId(String key, int id) {
        // Package-private, so only code in com.sc.dim can call it. Without load there is no
        // Configuration to write to.
        if (config == null) {
            return false;
        }
        try {
            // get creates the property with id as its default when the key is missing. set then
            // overwrites any value already there, so both cases end holding id.
            config.get(CATEGORY, key, id).set(id);
            // Saves the whole Configuration, so any other unsaved changes in it are written as
            // well.
            config.save();
            // Fields change only after save succeeds. If save throws, the field keeps the old id
            // even though the property in memory already holds the new one. An unknown key is
            // still saved and returns true without changing any field.
            if ("biomeIdPlateaus".equals(key)) {
                biomeIdPlateaus = id;
            } else if ("biomeIdCanyons".equals(key)) {
                biomeIdCanyons = id;
            } else if ("biomeIdRidges".equals(key)) {
                biomeIdRidges = id;
            } else if ("biomeIdOxide".equals(key)) {
                biomeIdOxide = id;
            } else if ("biomeIdRift".equals(key)) {
                biomeIdRift = id;
            }
            return true;
        } catch (Exception e) {
            // Any exception from get, set or save becomes false, and the caller never sees the
            // cause.
            return false;
        }
    }
}
