/*
 * Runs the game's MIDlet shell. At construction it restores saved settings and a saved game from a
 * record store, then drives every screen change through showScreen, which takes an integer screen
 * code. commandAction turns a menu selection into the code currentScreen * 10 + row, and Back or
 * Ok divides currentScreen by 10 to climb one level, so the code values themselves form the menu
 * tree. One menu canvas and one text canvas are reused for all menus and pages, with their items,
 * titles and commands swapped in place. Each playTrack call stops the other players before
 * starting its own.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Serves as both the application lifecycle object and the single CommandListener for menuScreen
 * and textScreen, so command routing for those two screens passes through commandAction.
 */
public class TheHammerPrince extends MIDlet implements CommandListener {

    public Display display;
    public GameCanvas gameState;
    WelcomeCanvas welcomeScreen;
    public GameParamStore options;
    /**
     * Code of the screen on view: 0 welcome, 1 main menu, 12 Info list, 120 to 123 Info pages,
     * 1000 story page, 10 after Resume and 11 after a game started from the story page. Its
     * decimal digits encode the menu path, which commandAction relies on in both directions.
     */
    int currentScreen;
    /**
     * Copied from options.canResume whenever the main menu is refreshed. It decides whether the
     * Resume row is added and how a main-menu row index maps to a screen code.
     */
    private boolean resumeAvailable = false;
    MenuCanvas menuScreen;
    private Command okCommand = new Command("Ok", Command.OK, 2);
    private Command backCommand = new Command("Back", Command.CANCEL, 1);
    private Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command endCommand = new Command("End", Command.EXIT, 0);
    /**
     * Shared page for every 12x and 100x code. Each case sets the title through message and, for
     * most codes, the body through wrapText.
     */
    MessageCanvas textScreen = null;
    private Player one, backPlayer, two, three, four;
    int leftSoftKey = -6;
    int rightSoftKey = -7;
    int fireKey = -5;
    boolean exitRequested;
    boolean mainMenuShown = true;
    /**
     * Scroll window of the main menu, put back on Back so the list reappears where it was left;
     * savedBottomIndex is captured in buildMenu.
     */
    int savedTopIndex = 0;
    int savedBottomIndex;
    /**
     * True from a main-menu build until Info is chosen. It guards the one-time cursor reset in
     * commandAction.
     */
    private boolean menuActive = false;
    private boolean returnedFromSubmenu = false;
    /**
     * Main-menu row last selected. It puts the cursor back on return and is used to detect the
     * Info row.
     */
    private int savedCursor;
    int cursorBackup;
    /**
     * Remembers which story page was shown last: 1001 sets it, 1002 and 1003 clear it. Code 100
     * reads it to choose between a fresh game and the next level.
     */
    private boolean newGameRequested;
    private int navigationDepth = 0;

    /**
     * Rebuilds and shows the main menu after play. resumeAvailable must be set before
     * showScreen(1), because buildMenu reads it to decide whether to add the Resume row. The
     * cursor goes to the top after a finished or lost game and otherwise back to savedCursor. The
     * two static flags are read first and only then cleared, so the next return to the menu keeps
     * the cursor unless one of them is set again.
     */
    public void refreshMenuState() {
        if (options.canResume) {
            resumeAvailable = true;
        } else {
            resumeAvailable = false;
        }
        showScreen(1);
        if (GameCanvas.gameComplete || GameCanvas.gameOver) {
            menuScreen.selectedIndex = 0;
        } else {
            menuScreen.selectedIndex = savedCursor;
        }
        if (GameCanvas.gameOver) {
            GameCanvas.gameOver = false;
        }
        if (GameCanvas.gameComplete) {
            GameCanvas.gameComplete = false;
        }
    }

    /**
     * Refills the shared menu canvas for code 1 or 12; any other code leaves it untouched. Each
     * branch removes the other branch's soft command, so the main menu carries Exit and the Info
     * list carries Back.
     */
    private void buildMenu(int screen) {
        switch (screen) {
            case 1:
                // Returning to the main menu resets the depth counter that Back decrements.
                navigationDepth = 0;
                // The count is read once, so the loop bound stays fixed while rows are removed.
                // Removing index 0 on each pass empties the list whatever its length, including
                // zero.
                int count = menuScreen.itemCount;
                for (int i = 0; i < count; i++) {
                    menuScreen.removeItem(0);
                }
                menuScreen.setTitle("Main Menu");
                mainMenuShown = true;
                menuActive = true;
                try {
                    // With a saved game, Resume, New Game and Info sit at rows 0, 1 and 2. Without
                    // one, New Game and Info sit at rows 0 and 1.
                    if (resumeAvailable) {
                        menuScreen.addItem("Resume");
                    }
                    menuScreen.addItem("New Game");
                    menuScreen.addItem("Info");
                } catch (Exception e) {
                }
                // Once Back has set returnedFromSubmenu, later builds keep the bottom index saved
                // earlier instead of reading it from the canvas again.
                if (!returnedFromSubmenu) {
                    savedBottomIndex = menuScreen.bottomIndex;
                }
                menuScreen.removeCommand(backCommand);
                menuScreen.addCommand(exitCommand);
                break;
            case 12:
                int infoCount = menuScreen.itemCount;
                for (int i = 0; i < infoCount; i++) {
                    menuScreen.removeItem(0);
                }
                menuScreen.setTitle("Info");

                try {
                    menuScreen.addItem("High Score");
                    menuScreen.addItem("Help");
                    menuScreen.addItem("About Us");
                    menuScreen.addItem("Disclaimer");
                } catch (Exception e) {
                }
                menuScreen.removeCommand(exitCommand);
                menuScreen.addCommand(backCommand);
                break;
        }
    }

    /**
     * Switches to the screen for a code and records a code in currentScreen, which later command
     * handling decodes. Codes without a case do nothing. Some cases record a different value than
     * the code they received: 100 records 11, and the story pages record 1000, so dismissing a
     * story page leads to 1000 / 10 = 100.
     */
    public void showScreen(int screen) {
        switch (screen) {
            case 0:
                display.setCurrent(welcomeScreen);
                currentScreen = 0;
                break;
            case 1:
            case 12:
                buildMenu(screen);

                // Asking again for the canvas already shown would make the host hide it.
                if (display.getCurrent() != menuScreen) {
                    display.setCurrent(menuScreen);
                }
                currentScreen = screen;
                break;
            case 10:
                // Code 10 is the Resume row (1 * 10 + 0). The player is placed 20 pixels in from
                // the right edge at y 15; on a 240-wide screen that is x 220. Level 1 gets a
                // target of 10000. Levels 2 and 3 get 20000 and also have their HUD bar positions
                // and every animation counter reset. Any other level keeps its current target.
                gameState.midlet.options.paused = false;
                gameState.playerX = gameState.screenWidth - 20;
                gameState.playerY = 15;
                if (gameState.level == 1) {
                    gameState.targetProgress = 10000;
                } else if (gameState.level == 2 || gameState.level == 3) {
                    gameState.targetProgress = 20000;
                    gameState.progressBarX = 15;
                    gameState.progressBarY = 2;
                    gameState.progressBarWidth = 4;
                    gameState.progressBarHeight = 8;
                    gameState.healthBarX = 33;
                    gameState.healthBarY = 17;
                    gameState.healthBarHeight = 5;
                    gameState.walkFrame = 0;
                    gameState.flapFrame = 0;
                    gameState.flyFrame = 0;
                    gameState.electricFrame = 0;
                    gameState.bombFrame = 0;
                    gameState.blastFrame = 0;
                    gameState.powerFrame = 0;
                    gameState.shootFrame = 0;
                    gameState.frameDelay = 10;
                    gameState.tick = 0;
                    gameState.idleTicks = 0;
                    gameState.energyBarX = 4;
                    gameState.energyBarWidth = 4;
                    gameState.cloudAFrame = 0;
                    gameState.cloudBFrame = 0;
                    gameState.tFrame = 0;
                    gameState.rollerFrame = 0;
                }
                display.setCurrent(gameState);
                currentScreen = screen;
                break;
            case 13:
                // Toggles soundMuted, saves it right away, and redraws the main menu
                // while leaving currentScreen unchanged.
                if (options.soundMuted) {
                    options.soundMuted = false;
                } else {
                    options.soundMuted = true;
                }
                options.saveAll();
                buildMenu(1);
                break;
            case 11:
                // Code 11 is the New Game row (1 * 10 + 1, or row 0 shifted by one without
                // Resume). It goes through the story page with newGameRequested set, and play
                // starts only when that page is dismissed.
                showScreen(1001);
                break;
            case 100:
                // Set by the story page that code 1001 shows. Starting a new game allows Resume
                // and resets to level 1; otherwise the saved game goes on to its
                // next level.
                if (newGameRequested) {
                    gameState.midlet.options.canResume = true;
                    gameState.midlet.options.paused = false;
                    gameState.level = 1;
                    gameState.resetLevelState();
                    gameState.placeObjects();
                } else {
                    gameState.nextLevel();
                }
                display.setCurrent(gameState);
                // Recording 11 rather than 100 makes currentScreen / 10 equal 1, the main menu
                // code.
                this.currentScreen = 11;
                break;
            case 120:
                // Unlike 121 to 123, no body is passed to wrapText for this code; only the title
                // changes.
                textScreen.message = "High Score";
                display.setCurrent(textScreen);
                // For 120 to 123, Ok or Back later divides by 10, so each Info page returns to
                // code 12, the Info list; for example 121 / 10 = 12.
                currentScreen = screen;
                break;
            case 121:
                textScreen.message = "Help";
                textScreen.wrapText("To Play :\n\nLevel 1 :\n"
                        + "Touch left arrow button or Press left arrow key or 4\n"
                        + "to move Left.\n"
                        + "Touch right arrow button or Press right arrow key or 6 to move right\n"
                        + "to move Right.\n"
                        + "Touch up on the screen or Press up arrow or 2  to\n"
                        + "Move Up.\n"
                        + "Touch down on the screen\n"
                        + "to Move Down.\n"
                        + "Touch power button or Press fire key or 5 to\n"
                        + "throw Hammer.\n\n"
                        + "Level 2 :\n"
                        + "Touch up on the screen\n"
                        + "to continue fly higher.\n"
                        + "Stop touching up to fly\n"
                        + "down.\n"
                        + "Touch right on the\n"
                        + "screen to Move Forward.\n\n"
                        + "Level 3 :\n"
                        + "Touch left Button to \n"
                        + "attack with Hammer.\n"
                        + "Touch right Button to jump.\n\n"
                        + "From Menu/Submenu:-\n"
                        + "Touch on the screen any\n"
                        + "where to Continue or\ngo back");
                display.setCurrent(textScreen);
                currentScreen = screen;
                break;
            case 122:
                textScreen.message = "About Us";
                textScreen.wrapText("Copyright 2013. Nimbus Studio Exampleville.\n\n"
                        + "Division of \n"
                        + "Nimbus Academy, \n"
                        + "Exampleville \n"
                        + "For more details please\ncontact us at:\n"
                        + " www.nimbus-studio.example \n"
                        + " The Hammer Prince: \n"
                        + "Version 1.0.0  ");
                display.setCurrent(textScreen);
                currentScreen = screen;
                break;
            case 123:
                textScreen.message = "Disclaimer";
                textScreen.wrapText("By running this application\n"
                        + "you do acknowledge that\n"
                        + "you have read and\n"
                        + "acceptedthis disclaimer.\n"
                        + "Developed with the sole\n"
                        + "aim to entertain, our\n"
                        + "gaming applications are\n"
                        + "exclusively inventive and\n"
                        + "creative endeavors of ours.\n"
                        + "Any resemblance with our\n"
                        + "applications should be\n"
                        + "considered as merely\n"
                        + "coincidental and\nunintentional.\n\n"
                        + "Privacy Policy:\n"
                        + "what information do we\n"
                        + "collect?\n"
                        + "We collect information\n"
                        + "from you when you\n"
                        + "complete your game we\n"
                        + "take your name for\n"
                        + "displaying score by your\n"
                        + "name.What do we use\n"
                        + "information for? We use\n"
                        + "information only for\n"
                        + "saving the score of user\n"
                        + "by his name.How do we\n"
                        + "protect your information?\n"
                        + "Even though we only take\n"
                        + "user\ufffds name then too we\n"
                        + "take variety of measures\n"
                        + "to protect the information\n"
                        + " of user. \n"
                        + "Do we use cookies? \n"
                        + "No, we do not use cookies\n"
                        + "Do we disclose information to outside parties? \n"
                        + "No we don\ufffdt sell, trade or otherwise transfer to\n"
                        + "outside parties your\n"
                        + "personally identifiable\n"
                        + "information.This does not\n"
                        + "include trusted third\n"
                        + "parties who assist us in\n"
                        + "operating our website,\n"
                        + "conducting our business,\n"
                        + "or serving you so long as\n"
                        + "those parties agree to\n"
                        + "keep this information\n"
                        + "confidential.We may also\n"
                        + "release your information\n"
                        + "when we believe such a\n"
                        + "release is appropriate to\n"
                        + "comply with the law,\n"
                        + "enforce our company\n"
                        + "policies, and protect\n"
                        + "ours or others rights,\n"
                        + "property or safety.\n"
                        + "However non personally\n"
                        + "identifiable visitor\n"
                        + "information may be\n"
                        + "provided to other parties\n"
                        + "for marketing,\n"
                        + "advertising or other uses\n"
                        + "Third Party Links Occasio-\n"
                        + "nally, at our discretion,\n"
                        + "we may include, advertise\n"
                        + "or offer third party\n"
                        + "products or services in\n"
                        + "our apps/games. These\n"
                        + "parties have separate and\n"
                        + "independent privacy\n"
                        + "policies.\n"
                        + "We therefore have no\n"
                        + "responsibility or\n"
                        + "liability for the content\n"
                        + "and activities of these\n"
                        + "parties. Nonetheless,we\n"
                        + "seek to protect integrity\n"
                        + "of our site and welcome\n"
                        + "any feedback about these\n"
                        + "parties.Online(game/app)\n"
                        + "privacy policy onlyThis\n"
                        + "privacy policy applies\n"
                        + "only to information coll-\n"
                        + "ected through our\n"
                        + "games/apps and not to\n"
                        + "information collected\n"
                        + "offline or through any\n"
                        + "other source.\n\n"
                        + "Terms and Conditions.\n"
                        + "Please also visit our\n"
                        + "terms and conditions\n"
                        + "section establishing the\n"
                        + "use, disclaimers and\n"
                        + "limitations of liability\n"
                        + "governing the use of our\n"
                        + "website at\n"
                        + "www.nimbus-studio.example  \n"
                        + "Your consent\n"
                        + " By downloading our\n"
                        + "app/game on your handset\n"
                        + "you consent to our\n"
                        + "Privacy Policy.\n"
                        + "Changes to our\n"
                        + "privacy policy.\n"
                        + "If we decide to change\n"
                        + "our privacy policy, we\n"
                        + "will post those changes\n"
                        + "on these pages.These\n"
                        + "policies were last\n"
                        + "modified on 8/03/13\n"
                        + "Contacting Us\n"
                        + "If there are any\n"
                        + "questions regarding\n"
                        + "privacy policies you may\n"
                        + "contact us using the\n"
                        + "information below.\n"
                        + "Nimbus Studio Ist floor\n"
                        + "12 Sample Road\n"
                        + "Exampleville.\n"
                        + "Cont: +00- 000-5550100\n"
                        + "Email:\n"
                        + "contact@nimbus-studio.example\n"
                        + "Web:\n"
                        + "www.nimbus-studio.example ");
                display.setCurrent(textScreen);
                currentScreen = screen;
                break;
            case 1001:
                textScreen.message = "Game Play";
                // Shown before a new game. Ok then computes 1000 / 10 = 100, whose case reads the
                // newGameRequested flag set just below and starts from level 1.
                textScreen.wrapText("The game is about how\n"
                        + "fighter and saver Prince\n"
                        + "feels the pains of humans\n"
                        + "on earth.Player will play\n"
                        + "the role of Prince.\n"
                        + "In first level Prince tries\n"
                        + "to come on earth by\n"
                        + "crossing hurdles like\n"
                        + "asteroids, planets and \n"
                        + "satellites.\n"
                        + "In second level Prince\n"
                        + "start killing devils of\n"
                        + "earth.\n"
                        + "In third level Prince kill\n"
                        + "those messing characters\n"
                        + "who destroy environment\n"
                        + "and increasing major\n"
                        + "problem on earth, global\n"
                        + "warming.\n"
                        + "In all the levels player\n"
                        + "can cross obstacles by\n"
                        + "using his little Hammer.");
                display.setCurrent(textScreen);
                currentScreen = 1000;
                // The flag is set after the page is shown, but it is read only when the page is
                // dismissed, so this ordering is sufficient.
                newGameRequested = true;
                break;
            case 1002:
                textScreen.message = "Game Play";
                // Codes 1002 and 1003 show the same page but clear newGameRequested, so dismissing
                // it leads code 100 to call nextLevel instead of starting over.
                textScreen.wrapText("The game is about how\n"
                        + "fighter and saver Prince\n"
                        + "feels the pains of humans\n"
                        + "on earth.Player will play\n"
                        + "the role of Prince.\n"
                        + "In first level Prince tries\n"
                        + "to come on earth by\n"
                        + "crossing hurdles like\n"
                        + "asteroids, planets and \n"
                        + "satellites.\n"
                        + "In second level Prince\n"
                        + "start killing devils of\n"
                        + "earth.\n"
                        + "In third level Prince kill\n"
                        + "those messing characters\n"
                        + "who destroy environment\n"
                        + "and increasing major\n"
                        + "problem on earth, global\n"
                        + "warming.\n"
                        + "In all the levels player\n"
                        + "can cross obstacles by\n"
                        + "using his little Hammer.");
                display.setCurrent(textScreen);
                currentScreen = 1000;
                newGameRequested = false;
                break;
            case 1003:
                textScreen.message = "Game Play";
                textScreen.wrapText("The game is about how\n"
                        + "fighter and saver Prince\n"
                        + "feels the pains of humans\n"
                        + "on earth.Player will play\n"
                        + "the role of Prince.\n"
                        + "In first level Prince tries\n"
                        + "to come on earth by\n"
                        + "crossing hurdles like\n"
                        + "asteroids, planets and \n"
                        + "satellites.\n"
                        + "In second level Prince\n"
                        + "start killing devils of\n"
                        + "earth.\n"
                        + "In third level Prince kill\n"
                        + "those messing characters\n"
                        + "who destroy environment\n"
                        + "and increasing major\n"
                        + "problem on earth, global\n"
                        + "warming.\n"
                        + "In all the levels player\n"
                        + "can cross obstacles by\n"
                        + "using his little Hammer.");
                display.setCurrent(textScreen);
                currentScreen = 1000;
                newGameRequested = false;
                break;
        }
    }

    /**
     * Nothing happens when the host starts or resumes the MIDlet; the constructor has already
     * loaded state and shown the welcome screen.
     */
    protected void startApp() {
    }

    /**
     * Pauses gameplay on a system interrupt unless paused is already set. The constructor and
     * destroyApp also set paused.
     */
    protected void pauseApp() {
        if (!options.paused) {
            gameState.requestPause();
        }
    }

    /**
     * Sets paused before saving so the stored state reflects it. The short sleep comes
     * before saveAll, and notifyDestroyed is always reached.
     */
    protected void destroyApp(boolean unconditional) {
        options.paused = true;
        try {
            Thread.sleep(50);
        } catch (Exception e) {
        }
        options.saveAll();
        notifyDestroyed();
    }

    /**
     * Routes commands from the menu and text screens. Select turns the highlighted row into a
     * child code. Back and Ok go to the parent code currentScreen / 10, unless the game canvas has
     * scoreRecorded set, in which case they move the game on instead. Example: on the Info list
     * (12), row 1 gives 12 * 10 + 1 = 121, Help, and Ok there returns to 121 / 10 = 12.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == endCommand) {
            // End tears the MIDlet down through destroyApp(true), which saves options before
            // notifyDestroyed.
            destroyApp(true);
        }
        if (command == List.SELECT_COMMAND || command == selectCommand) {
            int selectedID;
            // Integer division gives 0 only for codes below 10, here the welcome screen 0 and the
            // main menu 1. There the row is corrected for the Resume shift and remembered; in the
            // Info list (12) the row is used as is.
            if (currentScreen / 10 == 0) {
                selectedID = menuScreen.selectedIndex;
                // Without "Resume" the main menu entries are shifted up by one
                if (!resumeAvailable) {
                    selectedID++;
                }
                savedCursor = menuScreen.selectedIndex;
            } else {
                selectedID = menuScreen.selectedIndex;
            }
            // The last main-menu row (index 2 with Resume, 1 without) is Info. The cursor is
            // reset to the top so the submenu opens on its first entry, and menuActive is cleared
            // so this happens once per build of the main menu.
            if (menuActive && (savedCursor == 2 && resumeAvailable || savedCursor == 1 && !resumeAvailable)) {
                menuScreen.selectedIndex = 0;
                menuActive = false;
            }
            // Example without Resume: row 0 becomes 1, giving 1 * 10 + 1 = 11, New Game. With
            // Resume, row 0 gives 10, Resume, and row 2 gives 12, Info.
            selectedID = currentScreen * 10 + selectedID;
            showScreen(selectedID);
        } else if (command == backCommand || command == okCommand) {
            // With scoreRecorded false the command is treated as navigation, walking one step up
            // the code tree.
            if (!gameState.scoreRecorded) {
                --navigationDepth;
                // Back restores the main menu's scroll window and cursor. Ok instead puts the
                // cursor at cursorBackup.
                if (command == backCommand) {
                    returnedFromSubmenu = true;
                    menuScreen.topIndex = savedTopIndex;
                    menuScreen.bottomIndex = savedBottomIndex;
                    menuScreen.selectedIndex = savedCursor;
                } else if (command == okCommand) {
                    menuScreen.selectedIndex = cursorBackup;
                }
                // The parent code comes from dropping the last digit: 12 goes to 1, 123 goes to
                // 12, and 1000 goes to 100, which starts or continues the game.
                showScreen(currentScreen / 10);
            } else {
                // With scoreRecorded set, levels 1 and 2 clear the flag and move to the next level
                // on the game canvas. Level 3 clears the flag, ends the run, drops Resume both
                // here and in options, and shows the main menu with the cursor on the top row. Any
                // other level leaves the flag set and changes nothing else.
                gameState.scoreRecorded = true;
                if (gameState.level == 1) {
                    gameState.scoreRecorded = false;
                    gameState.nextLevel();
                    display.setCurrent(gameState);
                } else if (gameState.level == 2) {
                    gameState.scoreRecorded = false;
                    gameState.nextLevel();
                    display.setCurrent(gameState);
                } else if (gameState.level == 3) {
                    gameState.scoreRecorded = false;
                    resumeAvailable = false;
                    options.canResume = false;
                    showScreen(1);
                    menuScreen.selectedIndex = 0;
                }
            }
        } else if (command == exitCommand) {
            // Exit only raises exitRequested; the MIDlet is not destroyed in this method.
            exitRequested = true;
        }

    }

    /**
     * Starts one sound by id, and does nothing while soundMuted is set. Each case first stops the
     * other ids, then creates its player from a bundled MP3 only when its field is null, so
     * repeating a call for a track already held does not restart it. Ids 1 and 5 loop without end
     * (loop count -1); ids 2, 3 and 4 play once.
     */
    public void playTrack(int trackID) {
        try {
            // The mute check comes before any stop, so muting alone does not silence a player that
            // is already running.
            if (options.soundMuted) {
                return;
            }
            switch (trackID) {
                case 1:
                    stopTrack(2);
                    stopTrack(3);
                    stopTrack(4);
                    stopTrack(5);
                    stopTrack(6);
                    stopTrack(7);
                    if (one == null) {
                        one = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/levelcomplete.mp3")), "audio/mpeg");
                        one.setLoopCount(-1);
                        one.start();
                    } else {
                        return;
                    }
                    break;
                case 2:
                    stopTrack(1);
                    stopTrack(3);
                    stopTrack(4);
                    stopTrack(5);
                    stopTrack(6);
                    stopTrack(7);
                    if (two == null) {
                        two = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/levelcomplete.mp3")), "audio/mpeg");
                        // Ids 1, 2 and 4 all load levelcomplete.mp3. They differ in the field that
                        // holds the player and, for id 1, in looping.
                        two.start();
                    } else {
                        return;
                    }
                    break;
                case 3:
                    stopTrack(1);
                    stopTrack(2);
                    stopTrack(4);
                    stopTrack(5);
                    stopTrack(6);
                    stopTrack(7);
                    if (three == null) {
                        three = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/gameover.mp3")), "audio/mpeg");
                        three.start();
                    } else {
                        return;
                    }
                    break;
                case 4:
                    stopTrack(1);
                    stopTrack(2);
                    stopTrack(3);
                    stopTrack(5);
                    stopTrack(6);
                    stopTrack(7);
                    if (four == null) {
                        four = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/levelcomplete.mp3")), "audio/mpeg");
                        four.start();
                    } else {
                        return;
                    }
                    break;
                case 5:
                    stopTrack(1);
                    stopTrack(2);
                    stopTrack(3);
                    stopTrack(4);
                    stopTrack(6);
                    stopTrack(7);
                    // Unlike ids 1 to 4, a non-null background player is reused rather than
                    // causing an early return. It is restarted only when its state is not STARTED,
                    // so a call during playback leaves it untouched.
                    if (backPlayer == null) {
                        backPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/background.mp3")), "audio/mpeg");
                    }
                    if (backPlayer.getState() != Player.STARTED) {
                        backPlayer.setLoopCount(-1);
                        backPlayer.start();
                    }
                    break;
            }
        } catch (Exception e) {
            // stopTrack releases whatever player was assigned for this id before the failure. If
            // creation itself failed, the field is still null and nothing more happens.
            stopTrack(trackID);
        }
    }

    /**
     * Releases the player for an id. It calls stop, then deallocate and close to release the
     * player's resources, and nulls the field so playTrack builds a fresh player next time. An id
     * whose field is null, or an id without a case, does nothing, and any exception is swallowed.
     */
    public void stopTrack(int trackID) {
        try {
            switch (trackID) {
                case 1:
                    if (one != null) {
                        one.stop();
                        one.deallocate();
                        one.close();
                        one = null;
                        // Asks the VM to collect the dropped player right away.
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (two != null) {
                        two.stop();
                        two.deallocate();
                        two.close();
                        two = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 3:
                    if (three != null) {
                        three.stop();
                        three.deallocate();
                        three.close();
                        three = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 4:
                    if (four != null) {
                        four.stop();
                        four.deallocate();
                        four.close();
                        four = null;
                        System.gc();
                    } else {
                        return;
                    }
                    break;
                case 5:
                    if (backPlayer != null) {
                        backPlayer.stop();
                        backPlayer.deallocate();
                        backPlayer.close();
                        backPlayer = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the screens, restores saved state from the record store named PI, and shows the
     * welcome screen last. The game canvas is created before loading because record 3 is read
     * straight into its fields through params.game.gameState. The menu and text canvases are
     * created only after loading, and showScreen(0) comes last.
     */
    public TheHammerPrince() {
        display = Display.getDisplay(this);
        options = new GameParamStore(this);
        BitmapFont.load();
        welcomeScreen = new WelcomeCanvas(this);
        gameState = new GameCanvas(this);
        options = new GameParamStore(this);
        GameParamStore params = options;
        RecordStore dB = null;
        // Any record store failure is caught by the outer catch, which leaves options as they
        // stand; construction still finishes and shows the welcome screen.
        try {
            // Passing true creates the store when it is absent, so a first launch finds fewer than
            // three records and takes the defaults branch.
            dB = RecordStore.openRecordStore("PI", true);
            // Records 1 and 2 hold the sound flags, record 3 the saved game
            if (dB.getNumRecords() < 3) {
                // Defaults for a first run or a short store: paused, no resume, sound and music
                // on. The store is closed here, before saveAll runs with these values.
                dB.closeRecordStore();
                params.paused = true;
                params.canResume = false;
                params.soundMuted = false;
                params.musicMuted = false;
                params.saveAll();
            } else {
                byte[] setting = dB.getRecord(1);
                // A first byte of 1 means on, that is not muted; any other value, including 0,
                // means muted.
                if (setting[0] == 1) {
                    params.soundMuted = false;
                } else {
                    params.soundMuted = true;
                }
                setting = dB.getRecord(2);
                if (setting[0] == 1) {
                    params.musicMuted = false;
                } else {
                    params.musicMuted = true;
                }
                setting = dB.getRecord(3);
                DataInputStream in = null;
                try {
                    in = new DataInputStream(new ByteArrayInputStream(setting));
                    params.canResume = in.readBoolean();
                    params.paused = in.readBoolean();
                    params.game.gameState.level = in.readByte();
                    params.game.gameState.health = in.readByte();
                    params.game.gameState.pickupCount = in.readByte();
                    params.game.gameState.gadaCount = in.readByte();
                    params.game.gameState.progress = in.readInt();
                    params.game.gameState.progressLength = in.readInt();
                    params.game.gameState.starY = in.readInt();
                    params.game.gameState.bgY1 = in.readInt();
                    params.game.gameState.sparkleY1 = in.readInt();
                    params.game.gameState.sparkleY2 = in.readInt();
                    params.game.gameState.sparkleY3 = in.readInt();
                    params.game.gameState.starOneX = in.readInt();
                    params.game.gameState.starOneY = in.readInt();
                    params.game.gameState.starTwoX = in.readInt();
                    params.game.gameState.starTwoY = in.readInt();
                    params.game.gameState.gadaX = in.readInt();
                    params.game.gameState.gadaY = in.readInt();
                    // The number of coordinate pairs read here depends on slotCount at load
                    // time. It must match the count used when the record was written, or the
                    // fields after the loop are misread.
                    for (int i = 0; i < params.game.gameState.slotCount; ++i) {
                        // Each pass reads 8 bytes, Y before X, so a slotCount of 4 consumes 32
                        // bytes. If either array is shorter than slotCount, the read throws and
                        // the catch below ends the restore.
                        params.game.gameState.asteroidY[i] = in.readInt();
                        params.game.gameState.asteroidX[i] = in.readInt();
                    }
                    params.game.gameState.bigSatX = in.readInt();
                    params.game.gameState.bigSatY = in.readInt();
                    params.game.gameState.meteorX = in.readInt();
                    params.game.gameState.meteorY = in.readInt();
                    params.game.gameState.sateliteX = in.readInt();
                    params.game.gameState.sateliteY = in.readInt();
                    params.game.gameState.shipX = in.readInt();
                    params.game.gameState.shipY = in.readInt();
                    params.game.gameState.playerX = in.readInt();
                    params.game.gameState.playerY = in.readInt();
                    params.game.gameState.score = in.readInt();
                    params.game.gameState.throwX = in.readInt();
                    params.game.gameState.throwY = in.readInt();
                    params.game.gameState.pickupBonus = in.readInt();
                    params.game.gameState.healthBonus = in.readInt();
                    params.game.gameState.timeBonus = in.readInt();
                    params.game.gameState.totalScore = in.readInt();
                    params.game.gameState.totalBonus = in.readInt();
                    params.game.gameState.frameCount = in.readByte();
                    params.game.gameState.gadaUseCount = in.readByte();
                    params.game.gameState.levelIntro = in.readBoolean();
                    params.game.gameState.meteorCollided = in.readBoolean();
                    params.game.gameState.sateliteCollided = in.readBoolean();
                    params.game.gameState.shipCollided = in.readBoolean();
                    params.game.gameState.hitFlash = in.readBoolean();
                    // These three are static flags on GameCanvas, so the restore sets class-wide
                    // state. gameOver and gameComplete are later read and cleared by
                    // refreshMenuState.
                    GameCanvas.gameOver = in.readBoolean();
                    GameCanvas.levelComplete = in.readBoolean();
                    GameCanvas.gameComplete = in.readBoolean();
                    params.game.gameState.stepToggle = in.readBoolean();
                    params.game.gameState.throwActive = in.readBoolean();
                    params.game.gameState.leftHeld = in.readBoolean();
                    params.game.gameState.rightHeld = in.readBoolean();
                    params.game.gameState.scoreRecorded = in.readBoolean();
                    params.game.gameState.swinging = in.readBoolean();
                    params.game.gameState.bombExploding = in.readBoolean();
                    params.game.gameState.shooterExploding = in.readBoolean();
                    params.game.gameState.idleTicks = in.readInt();
                    params.game.gameState.bgScrollX1 = in.readInt();
                    params.game.gameState.bgScrollX2 = in.readInt();
                    params.game.gameState.bgY2 = in.readInt();
                    params.game.gameState.featherX = in.readInt();
                    params.game.gameState.featherY = in.readInt();
                    params.game.gameState.cloudX = in.readInt();
                    params.game.gameState.cloudY = in.readInt();
                    params.game.gameState.spareX = in.readInt();
                    params.game.gameState.spareY = in.readInt();
                    params.game.gameState.bombX = in.readInt();
                    params.game.gameState.bombY = in.readInt();
                    params.game.gameState.powerX = in.readInt();
                    params.game.gameState.powerY = in.readInt();
                    params.game.gameState.shooterX = in.readInt();
                    params.game.gameState.shooterY = in.readInt();
                    params.game.gameState.tick = in.readByte();
                    params.game.gameState.cloudDieFrame = in.readByte();
                    params.game.gameState.flashTimer = in.readByte();
                    params.game.gameState.flashStep = in.readByte();
                    params.game.gameState.falling = in.readBoolean();
                    params.game.gameState.rising = in.readBoolean();
                    params.game.gameState.bombHit = in.readBoolean();
                    params.game.gameState.shooterHit = in.readBoolean();
                    params.game.gameState.electricHitA = in.readBoolean();
                    params.game.gameState.electricHitB = in.readBoolean();
                    params.game.gameState.electricActive = in.readBoolean();
                    params.game.gameState.cloudExploding = in.readBoolean();
                    params.game.gameState.bgReturning = in.readBoolean();
                    params.game.gameState.flashOn = in.readBoolean();
                    params.game.gameState.rollerX = in.readInt();
                    params.game.gameState.rollerY = in.readInt();
                    params.game.gameState.t1X = in.readInt();
                    params.game.gameState.t1Y = in.readInt();
                    params.game.gameState.t2X = in.readInt();
                    params.game.gameState.t2Y = in.readInt();
                    params.game.gameState.seedX = in.readInt();
                    params.game.gameState.seedY = in.readInt();
                    params.game.gameState.energyBaseY = in.readInt();
                    params.game.gameState.barLevel = in.readInt();
                    params.game.gameState.deathStage = in.readByte();
                    params.game.gameState.deathFrame = in.readByte();
                    params.game.gameState.attackFrame = in.readByte();
                    params.game.gameState.jumpTimer = in.readByte();
                    params.game.gameState.jumpFrame = in.readByte();
                    params.game.gameState.scrollSpeed = in.readByte();
                    params.game.gameState.jumping = in.readBoolean();
                    params.game.gameState.rollerHit = in.readBoolean();
                    params.game.gameState.attacking = in.readBoolean();
                    params.game.gameState.spareFlag = in.readBoolean();
                    params.game.gameState.t1Triggered = in.readBoolean();
                    params.game.gameState.t2Triggered = in.readBoolean();
                    params.game.gameState.t1Hit = in.readBoolean();
                    params.game.gameState.t2Hit = in.readBoolean();
                    params.game.gameState.dying = in.readBoolean();
                    params.game.gameState.t1Animating = in.readBoolean();
                    params.game.gameState.t2Animating = in.readBoolean();
                    params.game.gameState.throwStep = in.readByte();
                    params.game.gameState.swingFrame = in.readByte();
                    params.game.gameState.walkTimer = in.readByte();
                    params.game.gameState.deathX = in.readInt();
                    params.game.gameState.deathY = in.readInt();
                    params.game.gameState.gadaCaught = in.readBoolean();
                    params.game.gameState.bulletAX = in.readInt();
                    params.game.gameState.bulletAY = in.readInt();
                    params.game.gameState.bulletBX = in.readInt();
                    params.game.gameState.bulletBY = in.readInt();
                    params.game.gameState.starEffectX = in.readInt();
                    params.game.gameState.starEffectY = in.readInt();
                    params.game.gameState.upperX = in.readInt();
                    params.game.gameState.upperY = in.readInt();
                    params.game.gameState.starEffectActive = in.readByte();
                    params.game.gameState.meteorExploding = in.readBoolean();
                    params.game.gameState.shipExploding = in.readBoolean();
                    params.game.gameState.sateliteExploding = in.readBoolean();
                    params.game.gameState.rocketACollided = in.readBoolean();
                    params.game.gameState.rocketBCollided = in.readBoolean();
                    params.game.gameState.upperCollided = in.readBoolean();
                    params.game.gameState.upperExploding = in.readBoolean();
                    params.game.gameState.shakeStep = in.readInt();
                    params.game.gameState.boosting = in.readBoolean();
                    params.game.gameState.boostPulse = in.readBoolean();
                    params.game.gameState.movingUp = in.readBoolean();
                    params.game.gameState.movingDown = in.readBoolean();
                } catch (Exception e) {
                    // A short or malformed record stops the reads at the first failure. Fields
                    // read before it keep their restored values, the rest keep their earlier
                    // values, and loading then carries on normally.
                    System.out.println("error in expand to var====  ");
                } finally {
                    // Closing the stream in finally releases it whether or not all the reads
                    // completed.
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                    }
                }
                dB.closeRecordStore();
            }
        } catch (Exception e2) {
        }
        // Both canvases use this object as their listener. Select is added to the menu and Ok to
        // the text page; buildMenu later adds Exit or Back to the menu.
        menuScreen = new MenuCanvas("Menu", this);
        menuScreen.setCommandListener(this);
        menuScreen.addCommand(selectCommand);
        textScreen = new MessageCanvas(this);
        textScreen.setCommandListener(this);
        textScreen.addCommand(okCommand);
        // The welcome screen comes first. The main menu appears only through a later showScreen(1)
        // or refreshMenuState.
        showScreen(0);
    }
}
