/*
 * Runs the client's top-level screen as a static state machine: update() handles keys once per
 * frame and paint() draws once per frame, both switching on the integer state that setState
 * changes. init() must run first. It lays out the splash circles and enters state 1, after which
 * paint moves through blank, logos, splash and loading, and update calls loadStep once per frame
 * in state 4. Loading preloads the images, then computes every layout field from the screen size
 * and builds the ring menu, the portal login popup and the login form. The file also covers
 * prompts, a login flow with an optional follow-up request, sliding notices, the loading animation
 * read from a stream, and shared drawing and stream helpers. All state is in static fields shared
 * with the other screens.
 */
package unnamed;

import com.mobiletribe.mtclient.core.Midlet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field and most methods are static; the single INSTANCE receives Menu and request callbacks
 * and is also the lock that waitForLoading and paint share around loadingPicture.
 */
public final class MainScreen implements MenuListener, RequestListener {
	public static MainScreen INSTANCE;
	static {
		// INSTANCE is created in the static initializer so it exists before loadStep hands it to
		// the menus as their screen and before any request names it as listener.
		INSTANCE = new MainScreen();
	}
	public static boolean logoReady = false;
	public static boolean started = false;
	public static Image logoImage = null;
	public static Image logoCircles = null;
	public static int logoIndex = 0;
	public static long logoTime = 0L;
	/**
	 * State codes handled below: 1 blank, 2 logos, 3 splash, 4 loading, 5 ring menu, 10 error, 11
	 * prompt, 13 to 16 registration steps, 110 message, 112 the current Screen, 113 install offer,
	 * 114 login form.
	 */
	public static int state = 0;
	public static int prevState;
	public static Menu prevMenu = null;
	public static int headerH = 20;
	public static int softKeyH = 12;
	public static int sideGap = 10;
	public static int softKeyY;
	public static int softKeyGap = 7;
	public static Image softKeyImage = null;
	public static int bodyH;
	public static int centerX;
	public static int centerY;
	public static byte fontIndex = 0;
	public static byte altFontIndex = 1;
	public static int titleX;
	public static int titleY = 3;
	public static int titleW;
	public static int titleBarH = 16;
	public static int titleFont;
	public static int titleBottom;
	public static int ringAreaH;
	public static short[] titleText;
	public static Image arcImage = null;
	public static Image vertArcImage = null;
	public static Image tileset = null;
	public static int tileH;
	public static int[] arcXs = null;
	public static int[] arcYs = null;
	public static int arcW;
	public static int arcH;
	public static int vertArcW;
	public static int vertArcH;
	public static int[] arcTransforms = null;
	public static int[] arcAnchors = null;
	public static int iconW;
	public static int iconH;
	public static int[] iconX = null;
	public static int[] iconY = null;
	public static int labelGapX = 5;
	public static int labelGapY = 5;
	public static int statusGapX = 1;
	public static int statusGapY = 1;
	/**
	 * Graphics anchor per ring slot, paired with labelDx/labelDy so each label sits beside its
	 * icon. Slots 0 and 1 use TOP|HCENTER below the icon, 2 and 3 VCENTER|RIGHT left of it, 4
	 * BOTTOM|HCENTER above it, and 5 and 6 VCENTER|LEFT right of it.
	 */
	public static final int[] labelAnchors = { 17, 17, 10, 10, 33, 6, 6 };
	public static int[] labelDx = null;
	public static int[] labelDy = null;
	public static int[] statusX = null;
	public static int[] statusY = null;
	public static int[] statusYSmall = null;
	public static int iconPad = 4;
	public static int textLineGap;
	public static int textLineH = 14;
	public static int statusMaxW;
	/**
	 * Seven fill colors matched one to one with borderColors. They are indexed by ring item for
	 * the loading picture border and the status boxes, and by a notice's icon value plus one for
	 * notices.
	 */
	public static int[] fillColors = { 14151153, 15132407, 15985401, 16706287, 16771034, 16775136, 14217192 };
	public static int[] borderColors = { 9751007, 11579611, 13283032, 16560561, 16497561, 15785098, 10937799 };
	/**
	 * Anchors for tall status boxes at statusX/statusY. Short boxes use labelAnchors with
	 * statusYSmall instead.
	 */
	public static int[] statusAnchors = { 17, 17, 24, 40, 33, 36, 20 };
	public static int statusOffset = 2;
	public static int frameInset = 3;
	public static int panelY;
	public static int panelBottom;
	public static int panelMidY;
	public static int panelW;
	public static int panelH;
	public static int bottomGap = 4;
	public static int cornerW;
	public static int cornerH;
	public static int fieldW = 130;
	public static int fieldH;
	public static int contentY;
	public static int arrowHalfW = 6;
	public static int arrowH = 12;
	public static int arrowGap = 3;
	public static int pickW = 13;
	public static int titleSideW = 7;
	public static InputField portalUserField = null;
	public static InputField portalPasswordField = null;
	public static Menu portalLoginMenu = null;
	public static Menu rememberBox = null;
	public static Menu mainMenu = null;
	public static Menu statusLabel = null;
	public static Menu updateLabel = null;
	public static Menu messageLabel = null;
	public static Image messageImage = null;
	public static int messageY;
	public static InputField messageField = null;
	public static Menu backMenu = null;
	public static int messageMaxW = 150;
	public static int messageMaxH = 150;
	public static int messageGap = 5;
	/**
	 * The action update runs when a key closes the prompt in state 11. Any value other than 0 to
	 * 5, -1 included, takes the default branch, which returns to the previous state.
	 */
	public static int pendingAction = -1;
	public static int[] portalIds = null;
	/**
	 * Maps selectedPortal to a column in the portal_icons sheet for the centre icon.
	 */
	public static final byte[] portalIconOrder = { 2, 0, 1, 3, 4, 5 };
	public static short[][] portalNames = null;
	public static String[] portalLabels = null;
	/**
	 * -1 means the centre slot shows its own ring item; 0 to 4 pick a portal entry, as set by the
	 * focus callbacks.
	 */
	public static int selectedPortal;
	public static int popupBottom;
	public static Menu prevFocus = null;
	// The history under prevState, put back when a prompt closes to where it was opened.
	private static int underState;
	private static Menu underMenu = null;
	private static Menu underFocus = null;
	public static int popupGap = 10;
	private static Image splashImage = null;
	public static int[] circleXs;
	public static int[] circleYs;
	public static int circleSize;
	/**
	 * Progress in percent, also used as the step selector: 0 while images preload, then 20, 40,
	 * 60, 70, 80, 90, and 100 when done.
	 */
	private static int loadStep;
	public static int promptOffset = 22;
	public static byte statusKind;
	public static int dialogIconSize;
	public static int dialogIconX;
	public static int dialogIconY;
	public static Image dialogIcons = null;
	public static int itemSelH;
	public static boolean wideLayout;
	public static int bigPanelW;
	public static int bigPanelH;
	public static String installUrl = null;
	private static Menu loginLabel = null;
	private static InputField loginUserField = null;
	private static InputField loginPasswordField = null;
	private static InputField loginServerField = null;
	private static Menu loginMenu = null;
	private static int loginX;
	private static int loginGap;
	public static int btnGap = 3;
	public static int controlSize;
	public static int bigGap = 10;
	public static int listInset;
	public static int listTopGap;
	public static int listX;
	public static int listW;
	public static int listY;
	public static int innerInset;
	public static int innerGap;
	public static int innerPad;
	public static int innerTop;
	public static int innerX;
	public static int innerY;
	public static int innerW;
	public static int innerH;
	public static int innerTextX;
	public static int innerTextW;
	public static int innerListW;
	private static Menu loadingLabel = null;
	private static long frameTime;
	private static Animation loadingPicture = null;
	public static String updateUrl = null;
	public static String downloadUrl = null;
	private static int[] frameDelays;
	/**
	 * Set when readLoadingImages installs a new animation and cleared by the first paint that
	 * shows it; waitForLoading spins while it is true.
	 */
	private static boolean loadingReady;
	private static int loadingX;
	private static int loadingY;
	private static int loadingW;
	private static int loadingH;
	private static int loadingGap = 7;
	/**
	 * True while the update-offer status is shown over a running request; update and paint then
	 * handle only it.
	 */
	private static boolean promptShown;
	private static long loadingStartTime;
	/**
	 * Minimum time in milliseconds the loading animation stays up, read from the stream.
	 */
	private static int loadingMinimum;
	public static Menu returnMenu = null;
	// sliding notice boxes shown above the soft keys
	public static int animLimit;
	public static long animTime;
	public static int animFrame;
	/**
	 * One entry per notice, each an array of text lines. Null entries are skipped and null lines
	 * take no space.
	 */
	public static short[][][] noticeTexts = null;
	/**
	 * Low 16 bits plus one select the box colors; the high half selects the tileset column.
	 */
	public static int[] noticeIcons = null;
	public static int[] noticeWidths;
	public static int[] noticeHeights;
	public static boolean animating;
	public static int animY;
	public static int animDir = -3;
	/**
	 * Request sent after a successful login, or -1 for none.
	 */
	private static int followRequest = -1;
	private static short[] followData = null;
	private static int loginRequest;
	private static int requestArg;
	private static short[] loginData = null;
	/**
	 * Set by onEvent when the login succeeds and a follow-up exists. The next update in state 114
	 * sends the follow-up once.
	 */
	private static boolean followPending;
	public static Screen listener = null;
	/**
	 * Image name to Image, filled only by loadNextImage. The table does not exist before the first
	 * loading step runs, so getCachedImage needs loading to have started.
	 */
	private static Hashtable imageCache = null;
	private static short cacheIndex = 0;

	/**
	 * Uses only the logo circles and the screen centre, so the logo screens can draw before the
	 * image cache and the layout from loadStep exist.
	 */
	public static void init() {
		logoCircles = Midlet.loadImage("logo_circles", true);
		circleSize = logoCircles.getHeight();
		centerX = MainCanvas.width >> 1;
		centerY = MainCanvas.height >> 1;
		circleXs = new int[6];
		circleYs = new int[6];
		// Keeps the circles inside the screen with a 6 px margin: a 176x208 screen with 20 px
		// circles gives min(88, 104) - 20 - 6 = 62.
		int radius = Math.min(centerX, centerY) - circleSize - 6;
		layoutRing(0, circleXs, circleYs, circleSize, centerX, centerY, radius, radius);
		// Enters state 1 from the initial state 0, so prevState records 0.
		setState(1, null, null);
		logoReady = true;
	}

	// Places six items clockwise on an ellipse around (cx, cy), starting at the top.
	private static void layoutRing(int index, int[] xs, int[] ys,
			int size, int cx, int cy, int w, int h) {
		// Entries are top-left corners: each point on the ellipse is moved back by half the item
		// size so the item is centred on it.
		int dx;
		int dy;
		// A circle gets dx = 0.86 r and dy = r/2, about cos 30 and sin 30, so the six items form a
		// regular hexagon. With r = 62, dx = 53 and dy = 31. An ellipse uses 76% of w and 64% of h
		// instead.
		if(w == h) {
			dx = 86 * w / 100;
			dy = h >> 1;
		} else {
			dx = 76 * w / 100;
			dy = 64 * h / 100;
		}
		// Entries go index to index + 5. The ring menu passes 1 so that entry 0 of its seven slots
		// stays free for the centre icon.
		int half = size >> 1;
		xs[index] = cx - half;
		ys[index++] = cy - h - half;
		xs[index] = cx + dx - half;
		ys[index++] = cy - dy - half;
		xs[index] = cx + dx - half;
		ys[index++] = cy + dy - half;
		xs[index] = cx - half;
		ys[index++] = cy + h - half;
		xs[index] = cx - dx - half;
		ys[index++] = cy + dy - half;
		xs[index] = cx - dx - half;
		ys[index] = cy - dy - half;
	}

	public static void checkPendingResult() {
		// Shows the game result once: text 246 with icon kind 0 on success, text 242 with kind 2
		// otherwise. Both flags are then cleared so later frames do not repeat it.
		if(GameScreen.resultReady) {
			if(GameScreen.resultOk) {
				showPrompt(Texts.get(246), (byte) 0, -1);
			} else {
				showPrompt(Texts.get(242), (byte) 2, -1);
			}
			GameScreen.resultOk = false;
			GameScreen.resultReady = false;
		}
	}

	public static void abortPortal() {
		PortalScreen.abort();
	}

	/**
	 * Shows at most five rows before scrolling. The popup is placed with x = -2, and drawMenuFrame
	 * sets its y above the soft keys on every paint.
	 */
	public static Menu createMenu(short[][] texts, int[] ids) {
		Menu menu = new Menu(texts, 0);
		menu.setVisibleRows(Math.min(menu.itemCount, 5));
		menu.ids = ids;
		menu.setPosition(-2, 0);
		menu.popup = true;
		menu.closable = true;
		return menu;
	}

	/**
	 * Runs one step per call, so loading spreads over frames while state 4 paints the splash. Step
	 * 0 reports images as 0 to 20 percent; the other steps return the new step value.
	 */
	private static int loadStep() {
		switch(loadStep) {
			case 0: {
				// loadNextImage reports 100 when the list ends and also when an image fails to
				// load. In that case the images after the failing one are never cached and
				// getCachedImage returns null for them.
				if(loadNextImage() == 100) {
					loadStep = 20;
					return 20;
				}
				// Example: 3 of 10 images cached gives 3 * 20 / 10 = 6 percent.
				return cacheIndex * 20 / MainCanvas.imageNames.length;
			}
			case 20: {
				Texts.loadFonts(new String[] { "base_fonts.bmf", "local_fonts.bmf" });
				loadStep = 40;
				break;
			}
			case 40: {
				Texts.loadTexts("texts.bin");
				loadStep = 60;
				break;
			}
			case 60: {
				loadStep = 70;
				break;
			}
			case 70: {
				if(Keys.qwerty) {
					Texts.loadKeymap("qwerty_keymap");
				}
				loadStep = 80;
				break;
			}
			case 80: {
				// Heights 116 to 176 keep the field defaults; 204 to 220 only widen the title.
				// Other heights get larger gaps, split into portrait (taller than wide) and
				// wideLayout for landscape.
				switch(MainCanvas.height) {
					case 116:
					case 128:
					case 142:
					case 160:
					case 176: {
						break;
					}
					case 204:
					case 205:
					case 208:
					case 220: {
						titleW = 56 * MainCanvas.width / 100;
						break;
					}
					default: {
						bigGap = 15;
						btnGap = 5;
						if(MainCanvas.height > MainCanvas.width) {
							messageMaxH = 200;
							messageMaxW = 200;
							promptOffset = 40;
							Menu.minItemHeight = 20;
							messageGap = 10;
							statusGapY = 3;
						} else {
							wideLayout = true;
							Menu.columnGap = 3;
							labelGapY = 2;
							labelGapX = 3;
							bottomGap = 1;
							statusGapY = 2;
						}
						statusGapX = 3;
						titleBarH = 19;
						titleW = 62 * MainCanvas.width / 100;
						popupGap = 14;
						pickW = 22;
						titleSideW = 10;
						Menu.itemMargin = 5;
						Menu.lineGap = 1;
						fieldW = 180;
						statusOffset = 5;
						textLineH = 15;
						break;
					}
				}
				// menu_icons holds two rows, the selected look at the top and the normal look
				// below, so an icon is half the sheet's height and square.
				iconW = iconH = getCachedImage("menu_icons").getHeight() >> 1;
				textLineGap = textLineH >> 2;
				InputField.setDefaultMode(MainCanvas.inputMode);
				itemSelH = getCachedImage("menu_item_sel_grad_set").getHeight();
				dialogIcons = getCachedImage("dialog_icons");
				dialogIconSize = dialogIcons.getHeight();
				// Shift binds looser than minus, so this is (height - iconSize) / 2, which centres
				// the dialog icon vertically.
				dialogIconY = MainCanvas.height - dialogIconSize >> 1;
				softKeyImage = getCachedImage("softbtn_grad");
				softKeyH = softKeyImage.getHeight();
				tileset = getCachedImage("logintileset");
				tileH = tileset.getHeight();
				Image arrows;
				arrowHalfW = (arrows = getCachedImage("arrows")).getWidth() >> 1;
				arrowH = arrows.getHeight();
				controlSize = getCachedImage("player_controls").getHeight() >> 1;
				// Every later layout value depends on images from the cache, which is complete
				// only after step 0.
				bodyH = MainCanvas.height - (headerH << 1);
				softKeyY = MainCanvas.height - softKeyH;
				Image frameCorner;
				cornerW = (frameCorner = getCachedImage("frame_corner")).getWidth();
				cornerH = frameCorner.getHeight();
				titleX = centerX - (titleW >> 1);
				int height = getCachedImage("titleside_grad_set").getHeight();
				// The title bar's centre lies on the panel's top edge, so the bar overlaps the
				// frame by half its height.
				panelY = titleY + (height >> 1);
				panelW = MainCanvas.width - (frameInset << 1);
				panelBottom = softKeyY - bottomGap;
				panelH = panelBottom - panelY;
				panelMidY = panelY + (panelH >> 1);
				// ringY and contentY are the centre of the panel area below the title bar;
				// messages, prompts and the login form also centre on contentY.
				ringAreaH = panelH - (height >> 1);
				titleBottom = titleY + height;
				int ringY = contentY = titleBottom + (ringAreaH >> 1);
				iconX = new int[7];
				iconY = new int[7];
				// The oval_arc image is optional. When it exists, one image drawn with four
				// transforms and anchors around the centre forms the ring, and the icons and
				// circles follow an ellipse the size of that image.
				if(( arcImage = Midlet.loadImage("oval_arc", false)) != null) {
					vertArcImage = arcImage;
					int width = arcImage.getWidth();
					vertArcW = width;
					arcW = width;
					int ringW = width;
					int height1 = arcImage.getHeight();
					vertArcH = height1;
					arcH = height1;
					int ringH = height1;
					arcXs = new int[] { centerX, centerX + 1, centerX + 1, centerX };
					int[] ys = new int[4];
					// Shifts the ring centre up one pixel for the arcs and icons; the circles are
					// placed one pixel higher still.
					ringY--;
					ys[0] = ringY;
					ys[1] = ringY;
					ys[2] = ringY;
					ys[3] = ringY;
					arcYs = ys;
					arcAnchors = new int[] { 40, 36, 20, 24 };
					arcTransforms = new int[] { 0, 2, 3, 1 };
					layoutRing(1, iconX, iconY, iconW, centerX, ringY, ringW, ringH);
					// Shift binds looser than minus: ((ringAreaH - circleSize) >> 1) - 6 keeps the
					// circles 6 px inside the ring area.
					int circleRadius = (ringAreaH - circleSize >> 1) - 6;
					layoutRing(0, circleXs, circleYs, circleSize, centerX, ringY - 1, circleRadius, circleRadius);
				} else {
					// Without oval_arc, the arc image is required and the icons sit on a circle of
					// 70% of its width. Arc slots run top, right, bottom, left; paint draws slots
					// 0 and 2 with arcImage and slots 1 and 3 with vertArcImage.
					arcImage = Midlet.loadImage("arc", true);
					arcW = arcImage.getWidth();
					arcH = arcImage.getHeight();
					int radius = 70 * arcW / 100;
					if(( vertArcImage = Midlet.loadImage("vert_arc", false)) != null) {
						vertArcW = vertArcImage.getWidth();
						vertArcH = vertArcImage.getHeight();
						arcXs = new int[] { centerX, centerX + (arcW >> 1) - 1,
								centerX, centerX - (arcW >> 1) + 1 };
						arcYs = new int[] { ringY - (arcW >> 1) + 1,
								ringY - (arcW >> 1),
								ringY + (arcW >> 1) - 1,
								ringY - (arcW >> 1) };
						arcAnchors = new int[] { 33, 20, 17, 24 };
						arcTransforms = new int[] { 0, 2, 3, 0 };
					} else {
						// With no vert_arc image, the side arcs reuse the top arc image with other
						// transforms, placed radius pixels from the centre.
						vertArcImage = arcImage;
						vertArcW = arcW;
						vertArcH = arcH;
						arcXs = new int[] { centerX, centerX + radius, centerX, centerX - radius };
						arcYs = new int[] { ringY - radius, ringY, ringY + radius, ringY };
						arcAnchors = new int[] { 17, 10, 33, 6 };
						arcTransforms = new int[] { 0, 5, 3, 6 };
					}
					layoutRing(1, iconX, iconY, iconW, centerX, ringY, radius, radius);
				}
				// Slot 0 is the centre icon, centred on the ring.
				iconX[0] = centerX - (iconW >> 1);
				iconY[0] = ringY - (iconH >> 1);
				// Moves the top icon (slot 1) down and the bottom icon (slot 4) up, by 3 and 4 px
				// on screens wider than 176 and by 2 and 3 px otherwise.
				if(MainCanvas.width > 176) {
					iconY[1] += 3;
					iconY[4] -= 4;
				} else {
					iconY[1] += 2;
					iconY[4] -= 3;
				}
				int halfW = iconW >> 1;
				int halfH = iconH >> 1;
				labelDx = new int[] { halfW, halfW, -labelGapX, -labelGapX, halfW, iconW + labelGapX, iconW + labelGapX };
				labelDy = new int[] { iconH + labelGapY, iconH + labelGapY, halfH, halfH, -labelGapY, halfH, halfH };
				// Status boxes hang off the icon edge that faces the labels, statusGapX/Y away.
				// Slots 2 and 3 use the icon's left edge, slots 5 and 6 its right edge, and slot 4
				// sits above the icon.
				statusX = new int[] {
						iconX[0] + halfW, iconX[1] + halfW, iconX[2] - statusGapX, iconX[3] - statusGapX,
						iconX[4] + halfW, iconX[5] + iconW + statusGapX, iconX[6] + iconW + statusGapX
				};
				statusY = new int[] {
						iconY[0] + iconH + statusGapY, iconY[1] + iconH + statusGapY, iconY[2] + statusOffset,
						iconY[3] + iconH - statusOffset, iconY[4] - statusGapY, iconY[5] + iconH - statusOffset, iconY[6] + statusOffset
				};
				// For boxes shorter than an icon: side slots centre the box on the icon's middle
				// row, top and bottom slots stay as in statusY.
				statusYSmall = new int[] {
						iconY[0] + iconH + statusGapY, iconY[1] + iconH + statusGapY, iconY[2] + halfH,
						iconY[3] + halfH, iconY[4] - statusGapY, iconY[5] + halfH, iconY[6] + halfH
				};
				fieldH = Texts.lineHeight;
				statusLabel = new Menu();
				statusLabel.setPosition(-2, -3);
				updateLabel = new Menu();
				updateLabel.setPosition(-2, -3);
				messageLabel = new Menu();
				messageLabel.setPosition(-2, 0);
				int messageW = 50 * MainCanvas.width / 100;
				// The message input takes half the screen width and is centred horizontally;
				// showMessage sets its y.
				messageField = new InputField(MainCanvas.width - messageW >> 1, 0, messageW, fieldH, 100);
				backMenu = createMenu(new short[][] { Texts.get(73) }, null);
				backMenu.screen = INSTANCE;
				// Eleven ids and names but only ten labels and six icon columns. The focus
				// callbacks keep selectedPortal at 0 to 4, inside all of them.
				portalIds = new int[] { 3, 1, 2, 4, 5, 7, 10, 8, 9, 11, 12 };
				portalNames = new short[][] {
						Texts.fromString("facebook"),
						Texts.fromString("myspace"),
						Texts.fromString("yahoo"),
						Texts.fromString("orkut"),
						Texts.fromString("google"),
						Texts.fromString("plaxo"),
						Texts.fromString("orb"),
						Texts.fromString("youtube"),
						Texts.fromString("bliptv"),
						Texts.fromString("hotmail"),
						Texts.fromString("myxer")
				};
				portalLabels = new String[] {
						"Facebook", "Myspace", "Yahoo", "Orkut", "Google",
						"Plaxo", "Orb", "YouTube", "Bliptv", "Hotmail"
				};
				portalUserField = new InputField(0, 0, fieldW, fieldH, 100);
				portalUserField.setLabel(Texts.get(4), 0);
				portalPasswordField = new InputField(0, 0, fieldW, fieldH, 100);
				portalPasswordField.setLabel(Texts.get(5), 0);
				portalPasswordField.setPassword(true);
				rememberBox = new Menu(new short[][] { Texts.get(50) }, 3);
				rememberBox.setChecked(0, true);
				portalLoginMenu = new Menu();
				portalLoginMenu.spacing = 5;
				portalLoginMenu.setItems(new Widget[] { portalUserField, portalPasswordField, rememberBox }, 0, 1);
				// Leaves room for the portal tile that drawMenuFrame draws at the popup's top
				// right.
				portalLoginMenu.textWidth = fieldW - tileH - 5;
				portalLoginMenu.closable = true;
				portalLoginMenu.setPosition(-2, 0);
				portalLoginMenu.screen = INSTANCE;
				portalLoginMenu.wrapAround = true;
				// Popups end popupGap pixels plus 3 above the soft key bar; drawMenuFrame places
				// menus from this line.
				popupBottom = softKeyY - 3 - popupGap;
				mainMenu = new Menu(new short[][] {
						Texts.get(25), Texts.get(26), Texts.get(27), Texts.get(28),
						Texts.get(29), Texts.get(30), Texts.get(31)
				}, 0);
				listInset = MainCanvas.width > 176 ? 15 : 10;
				listTopGap = 6 * MainCanvas.height / 100;
				listX = frameInset + listInset;
				listW = panelW - listX * 2;
				listY = panelY + promptOffset;
				innerInset = 7;
				innerGap = 10;
				innerPad = 5;
				innerTop = (titleBarH >> 1) + 5;
				innerX = frameInset + innerInset;
				innerY = panelY + innerTop;
				innerW = panelW - (innerInset << 1);
				innerH = panelH - (innerTop << 1) - 3;
				innerTextX = innerX + innerGap;
				innerTextW = (wideLayout ? MainCanvas.width > 320 ? 91 : 86
						: MainCanvas.width > 176 ? 83 : 78) * panelW / 100;
				innerListW = innerW - innerGap * 2;
				SettingsScreen settingsScreen = SettingsScreen.getInstance();
				MessagesScreen messagesScreen = MessagesScreen.getInstance();
				GameScreen gameScreen = GameScreen.getInstance();
				PortalScreen portalScreen = PortalScreen.getInstance();
				ContactsScreen contactsScreen = ContactsScreen.getInstance();
				HelpScreen helpScreen = HelpScreen.getInstance();
				// The order matches the seven ring slots. Slot 5 has no screen, so onCommand shows
				// text 96 for it and updateMenus skips it.
				Screen[] items = { portalScreen, gameScreen, messagesScreen, contactsScreen, settingsScreen, null, helpScreen };
				mainMenu.items = items;
				mainMenu.screen = INSTANCE;
				// The navigation rows are shared arrays, reused by reference across the table.
				short[] rowA = { 1, 2, 3, 4, 5, 6 };
				short[] rowB = { 1, 0, 4 };
				short[] rowC = { 2, 0, 5 };
				short[] rowD = { 3, 0, 6 };
				short[] rowE = { 0 };
				short[] rowF = { 0, 0 };
				mainMenu.setNavigation(new short[][][] {
					{ rowB, rowB, rowE, rowE, rowD, rowC, rowC,
						rowD, rowE, { 1, -1 }, { 1, 1 },
						{ 0, -1 }, { 0, 1 }, { 1, 1 },
						{ 1, -1 }, { 1, 1 }, { 1, -1 }, rowF },
					{ rowB, rowB, rowA, rowA, rowA, rowA, rowA,
						rowA, rowE, { 0, -1 }, { 0, 1 },
						{ 0, -1 }, { 0, 1 }, { 0, -1 },
						{ 0, 1 }, { 0, -1 }, { 0, 1 }, rowF },
					{ rowA, rowA, rowA, rowA, rowA, rowC, rowC,
						rowA, rowE, { 1, -1 }, { 1, 1 },
						{ 1, -1 }, { 1, 1 }, { 1, -1 },
						{ 0, -1 }, { 0, 1 }, { 1, 1 }, rowF },
					{ rowA, rowA, rowA, rowA, rowD, rowA, rowA,
						rowD, rowE, { 2, -1 }, { 2, 1 },
						{ 2, -1 }, { 2, 1 }, { 0, 1 },
						{ 2, -1 }, { 2, 1 }, { 0, -1 }, rowF },
					{ rowB, rowB, rowA, rowA, rowA, rowA, rowA,
						rowA, rowE, { 2, -1 }, { 2, 1 },
						{ 3, -1 }, { 3, 1 }, { 3, 1 },
						{ 3, -1 }, { 3, 1 }, { 3, -1 }, rowF },
					{ rowA, rowA, rowA, rowA, rowA, rowC, rowC,
						rowA, rowE, { 4, 1 }, { 4, -1 },
						{ 4, -1 }, { 4, 1 }, { 4, 1 },
						{ 2, -1 }, { 2, 1 }, { 4, -1 }, rowF },
					{ rowA, rowA, rowA, rowA, rowD, rowA, rowA,
						rowD, rowE, { 5, 1 }, { 5, -1 },
						{ 5, -1 }, { 5, 1 }, { 2, 1 },
						{ 5, 1 }, { 5, -1 }, { 2, -1 }, rowF } });
				bigPanelW = 90 * panelW / 100;
				bigPanelH = 90 * (panelH - titleBarH / 2) / 100 - Texts.lineHeight - 5;
				// Notices start hidden with their top at animLimit and slide up from there.
				animY = animLimit = panelBottom - 5;
				loginLabel = new Menu();
				short[] titleA = Texts.get(4);
				short[] titleB = Texts.get(5);
				short[] titleC;
				// The label width is set by text 94 plus 5 px. Each field's labelPad adds the
				// difference for shorter labels, so all input boxes start at inputX.
				int labelW = Texts.width(titleC = Texts.get(94)) + 5;
				int inputW = panelW - labelW - (innerGap << 1);
				int inputX = innerTextX + labelW;
				loginUserField = new InputField(inputX, 0, inputW, fieldH, 100);
				loginUserField.labelPad = labelW - Texts.width(titleA);
				loginUserField.setLabel(titleA, 2);
				loginPasswordField = new InputField(inputX, 0, inputW, fieldH, 100);
				loginPasswordField.setPassword(true);
				loginPasswordField.labelPad = labelW - Texts.width(titleB);
				loginPasswordField.setLabel(titleB, 2);
				loginServerField = new InputField(inputX, 0, inputW, fieldH, 100);
				loginServerField.setInputMode(3);
				loginServerField.editable = false;
				loginServerField.locked = true;
				loginServerField.setLabel(titleC, 2);
				boolean tall = MainCanvas.height > 220;
				loginMenu = new Menu();
				loginMenu.align = 17;
				loginMenu.spacing = tall ? 9 : 7;
				loginMenu.screen = INSTANCE;
				loginMenu.setItems(new Widget[] { loginUserField, loginPasswordField }, 0, 1);
				// Example: a 320 px tall screen gets 7% = 22 px, a 208 px one 5% = 10 px.
				loginGap = (MainCanvas.height > 220 ? 7 : 5) * MainCanvas.height / 100;
				statusMaxW = MainCanvas.width - tileH - iconPad * 3 - 4;
				// A stored, non-empty client id marks the device as registered; otherwise
				// registration starts here and paint later opens the welcome step.
				Storage.load("CLIENT_ID", 1, Registration.getInstance());
				if(Registration.clientId != null && !Registration.clientId.equals("")) {
					Registration.registered = true;
				} else {
					Registration.begin();
				}
				loadStep = 90;
				break;
			}
			case 90: {
				Requests.init();
				// loadStep is set to 100 before alertScreen.init(), so the paint that follows sees
				// loading as complete.
				loadStep = 100;
				alertScreen.init();
				break;
			}
			default: {
				break;
			}
		}
		return loadStep;
	}

	/**
	 * Records the previous menu, soft menu and state so a later setState(prevState, prevMenu,
	 * prevFocus) can go back exactly one level; a prompt (state 11) going back puts the history
	 * under it back instead. State 10 cannot be left.
	 */
	public static void setState(int newState, Menu menu, Menu softMenu) {
		// State 10 is the error screen and keeps the display until the 0 key quits.
		if(state == 10) {
			return;
		}
		// Example: in state 5, showMessage pushes 5 and enters 110; a prompt then pushes 110 and
		// keeps 5 underneath. Closing the prompt with setState(110, ...) restores 5 as prevState,
		// so Back in 110 returns to the ring, not to the prompt.
		if(state == 11 && newState == prevState) {
			prevState = underState;
			prevMenu = underMenu;
			prevFocus = underFocus;
		} else {
			underState = prevState;
			underMenu = prevMenu;
			underFocus = prevFocus;
			prevMenu = Menu.getCurrent();
			prevFocus = Menu.getSoftMenu();
			prevState = state;
		}
		// A field laid out alone takes keys in the state it was laid out for, and under its prompts.
		if(state != 11 && newState != 11) {
			InputField.release();
		}
		state = newState;
		Menu.focus(menu);
		Menu.setSoftMenu(softMenu);
	}

	/**
	 * Does nothing when the selected portal is already logged in. Editing and navigation stay off
	 * until onShow sees the popup and turns them back on.
	 */
	public static void showPortalLogin(boolean reset) {
		if(PortalScreen.isLoggedIn(selectedPortal)) {
			return;
		}
		// Saved so that a failed login prompt (action 0) can return to this menu when it was
		// opened over state 112.
		returnMenu = Menu.getCurrent();
		Menu.focus(portalLoginMenu);
		InputField.setEditing(false);
		Keys.setNavigation(false);
		// -1 (no portal selected) falls back to entry 0 for credentials and title.
		short[][] credentials = PortalScreen.getCredentials(Math.max(selectedPortal, 0));
		// The password is refilled on every call, the user name only when reset is true, so a
		// retry keeps what the user typed.
		if(reset) {
			portalUserField.setText(credentials[0]);
		}
		portalUserField.setInputMode(2);
		portalPasswordField.setText(credentials[1]);
		portalPasswordField.setInputMode(2);
		portalLoginMenu.setText(Texts.join(new short[][] {
				Texts.get(99), { -1 }, Texts.fromString(portalLabels[Math.max(selectedPortal, 0)])
		}));
	}

	/**
	 * Stacks label, image and input field with messageGap between them and centres the block on
	 * contentY. The image must not be null, since its height is read.
	 */
	public static void showMessage(short[] text, Image image) {
		messageLabel.setText(text);
		messageImage = image;
		int boxH = messageLabel.getHeight() + messageImage.getHeight() + fieldH
				+ messageGap * 2;
		int boxY = contentY - (boxH >> 1);
		messageLabel.setPosition(-2, boxY);
		messageY = boxY + messageLabel.getHeight() + messageGap;
		messageField.setY(messageY + messageImage.getHeight() + messageGap);
		messageField.clear();
		// Calling again while in state 110 only replaces the content, so the history is not pushed
		// twice.
		if(state != 110) {
			setState(110, null, backMenu);
			messageField.layout();
			InputField.setEditing(false);
		}
	}

	public static void showPrompt(short[] text, byte kind, int action) {
		// Clears the update-offer flag so the new prompt replaces it instead of being hidden by
		// it.
		promptShown = false;
		showStatus(text, kind, action);
		setState(11, null, null);
	}

	/**
	 * kind selects the dialog icon column; paint draws the sheet shifted left by kind times the
	 * icon size.
	 */
	private static void showStatus(short[] text, byte kind, int action) {
		statusKind = kind;
		pendingAction = action;
		statusLabel.setText(text);
		// Centres icon, 5 px gap and label as one row. Example: width 176, label 100, icon 24
		// gives x = (176 - 100 - 24 - 5) / 2 = 23, and the label starts at 52.
		dialogIconX = MainCanvas.width - statusLabel.getWidth() - dialogIconSize - 5 >> 1;
		statusLabel.setPosition(dialogIconX + dialogIconSize + 5, -3);
	}

	public static void showInstallPrompt(short[] text) {
		// The URL joins the download base property with this client's id and the app version.
		installUrl = Midlet.getProperty("MTDownload-URL") + "upd?cid=" + Registration.clientId
				+ ";cver=" + Midlet.getProperty("MIDlet-Version");
		updateLabel.setText(text);
		dialogIconX = MainCanvas.width - updateLabel.getWidth() - dialogIconSize - 5 >> 1;
		updateLabel.setPosition(dialogIconX + dialogIconSize + 5, -3);
		setState(113, null, null);
	}

	/**
	 * Stores the request to send with the entered credentials and an optional follow-up
	 * (nextRequest -1 for none) sent to owner once the login succeeds; owner.cancel() runs when
	 * the form is left without one.
	 */
	public static void showLogin(Screen owner, int request, int arg, short[] data, short[] text, int nextRequest, short[] nextData) {
		loginRequest = request;
		requestArg = arg;
		loginData = data;
		followRequest = nextRequest;
		followData = nextData;
		listener = owner;
		// The label wraps to the form's width; the wider of the two is centred horizontally, and
		// label, loginGap and form are centred together on contentY.
		loginLabel.textWidth = loginMenu.getWidth();
		loginLabel.setText(text);
		loginX = MainCanvas.width - Math.max(loginMenu.getWidth(), loginLabel.getWidth()) >> 1;
		loginLabel.setPosition(loginX, contentY - (loginLabel.getHeight() + loginMenu.getHeight() + loginGap >> 1));
		loginMenu.setPosition(loginX, loginLabel.getY() + loginLabel.getHeight() + loginGap);
		loginMenu.focus(0);
		InputField.setEditing(false);
		setState(114, loginMenu, null);
	}

	public static void reconnectInBackground() {
		// Fetches downloadUrl once and discards the body when the status is 200, blocking the
		// caller until it is read. The finally block clears the URL even on failure, so each URL
		// is tried only once.
		if(downloadUrl != null) {
			HttpConnection connection = null;
			InputStream stream = null;
			try {
				int responseCode;
				if((responseCode = (connection =
					(HttpConnection) Connector.open(downloadUrl)).getResponseCode()) == 200) {
					stream = connection.openInputStream();
					while(stream.read() != -1) {
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				downloadUrl = null;
				try {
					if(stream != null) {
						stream.close();
					}
				} catch (Exception e1) {
				}
				try {
					if(connection != null) {
						connection.close();
					}
				} catch (Exception e1) {
				}
			}
		}
	}

	public static void readState(int flags, DataInputStream stream) throws IOException {
		// Bit 0x10 marks that a loading animation follows in the stream.
		if((flags & 0x10) != 0) {
			readLoadingImages(stream);
		}
	}

	public static void waitForLoading() {
		// Waits until paint has shown the new animation, then until loadingMinimum milliseconds
		// have passed since that first frame, and only then removes it.
		if(loadingPicture != null) {
			while(loadingReady) {
				try {
					Thread.sleep(30L);
				} catch(Exception e1) { }
			}
			long elapsed;
			if((elapsed = Midlet.now - loadingStartTime) < loadingMinimum) {
				try {
					Thread.sleep(loadingMinimum - elapsed);
				} catch(Exception e1) {
				}
			}
			// paint draws the animation inside the same lock, so it is never removed in the middle
			// of a frame.
			synchronized(INSTANCE) {
				loadingPicture = null;
			}
		}
	}

	private static void readLoadingImages(DataInputStream stream)
			throws IOException {
		loadingMinimum = stream.readInt();
		int frameCount;
		// With zero or negative frames nothing more is read, and the URLs keep their previous
		// values, as they also do when a boolean is false.
		if((frameCount = stream.readInt()) > 0) {
			Vector imageList = new Vector();
			Vector delayList = new Vector();
			for(int i = 0; i < frameCount; i++) {
				imageList.addElement(readImage(stream));
				delayList.addElement(new Integer(stream.readInt()));
			}
			Image[] images = new Image[frameCount];
			imageList.copyInto(images);
			int[] delays = new int[frameCount];
			for(int i = 0; i < frameCount; i++) {
				delays[i] = ((Integer) delayList.elementAt(i)).intValue();
			}
			frameDelays = delays;
			if(stream.readBoolean()) {
				updateUrl = stream.readUTF();
			}
			if(stream.readBoolean()) {
				downloadUrl = stream.readUTF();
			}
			loadingPicture = new Animation(images);
			// With an update URL the picture sits above a text label inside a framed box centred
			// on contentY. Without one, the picture's reference point is set to its centre and it
			// is placed at the screen centre on contentY.
			if(updateUrl != null) {
				if(loadingLabel == null) {
					loadingLabel = new Menu(
							new short[][] { Texts.get(40) }, 0);
				}
				loadingLabel.layout();
				loadingW = Math.max(loadingPicture.width, loadingLabel.getWidth());
				loadingH = loadingPicture.height + loadingLabel.getHeight() + loadingGap;
				loadingX = MainCanvas.width - loadingW >> 1;
				loadingY = contentY - (loadingH >> 1);
				loadingPicture.setPosition(
						(short) (loadingX + (loadingW - loadingPicture.width >> 1)),
						(short) loadingY);
				loadingLabel.setPosition(loadingX + (loadingW - loadingLabel.getWidth() >> 1),
						loadingY + loadingPicture.height + loadingGap);
			} else {
				loadingPicture.setPosition((short) (MainCanvas.width >> 1), (short) contentY);
				loadingPicture.setReference((short) (images[0].getWidth() >> 1),
						(short) (images[0].getHeight() >> 1));
			}
			loadingReady = true;
		}
	}

	public static void update() {
		// While the update offer is up, Fire opens the update URL and Back dismisses it; no other
		// key handling runs. If opening the URL fails, the offer is replaced by text 101 with the
		// error icon.
		if(promptShown) {
			if(Keys.firePressed) {
				Keys.firePressed = false;
				try {
					GameCanvas.openUrl(updateUrl);
					promptShown = false;
					return;
				} catch(Exception e1) {
					showStatus(Texts.get(101), (byte) 1, -1);
					return;
				}
			}
			if(Keys.backPressed) {
				Keys.backPressed = false;
				promptShown = false;
			}
			return;
		}
		// During a request that can be interrupted, Fire or Back cancels it, and the centre key
		// brings up the update offer when an update URL is known. Returning here keeps state keys
		// away from the screen underneath.
		if(alertScreen.isShown() && Requests.active && !Requests.isBlocking()) {
			if(!Keys.firePressed && !Keys.backPressed) {
				if(updateUrl != null && Keys.centerPressed) {
					Keys.centerPressed = false;
					promptShown = true;
					showStatus(Texts.get(305), (byte) 2, -1);
				}
				return;
			} else {
				Keys.firePressed = false;
				Keys.backPressed = false;
				Requests.cancel();
				return;
			}
		}
		// Menu effects stop as soon as the ring is moving, a portal is chosen or a navigation or
		// soft key is pressed.
		if(started && (!mainMenu.isIdle() || selectedPortal != -1 || Keys.rightPressed
				|| Keys.leftPressed || Keys.centerPressed || Keys.leftSoftPressed)) {
			Menu.stopEffects();
		}
		switch(state) {
			case 2: {
				if(Keys.leftSoftPressed) {
					setState(3, null, null);
				}
				break;
			}
			case 4: {
				loadStep();
				break;
			}
			case 5: {
				// On the ring menu the right soft key quits the application.
				if(Keys.rightSoftPressed) {
					Midlet.quit();
					break;
				}
				break;
			}
			case 10: {
				// The error screen names the '0' key.
				if(Keys.keyCode == Canvas.KEY_NUM0) {
					Midlet.quit();
				}
				break;
			}
			case 11: {
				if(Keys.anyKeyPressed) {
					GameScreen gameScreen = GameScreen.getInstance();
					// The action set by showPrompt decides what a key press does on the prompt.
					// Whatever runs, pendingAction is reset to -1 afterwards, so a key ignored by
					// action 3 makes the next key take the default branch.
					switch(pendingAction) {
						case 0: {
							// Failed portal login: a running game is stopped, otherwise a
							// messenger game is closed, otherwise the screen returns to the ring
							// or to the 112 screen that opened the popup. The login popup is then
							// reopened with the typed user name kept.
							if(GameScreen.isRunning()) {
								GameScreen.stop();
							} else if(Messenger.active) {
								GameScreen.close();
							} else if(prevState != 112) {
								setState(5, mainMenu, null);
							} else {
								setState(prevState, returnMenu, null);
							}
							showPortalLogin(false);
							break;
						}
						case 1: {
							PortalScreen.open(portalIds[selectedPortal], selectedPortal);
							break;
						}
						case 2: {
							// Retries the login with the current field contents and the
							// remember-me check box.
							PortalScreen.login(portalUserField.getText(), portalPasswordField.getText(),
									portalIds[selectedPortal],
									selectedPortal,
									rememberBox.isChecked(0));
							break;
						}
						case 3: {
							// Confirmation prompt: only Fire or the centre key confirm, and Back
							// goes back.
							if(!Keys.firePressed && !Keys.centerPressed) {
								if(Keys.backPressed) {
									if(GameScreen.isRunning()) {
										GameScreen.stop();
										break;
									}
									if(Messenger.active) {
										GameScreen.close();
										break;
									}
									setState(prevState, prevMenu, prevFocus);
								}
								break;
							}
							// The prompt stays until the result of request 40 goes back (onEvent).
							if(GameScreen.isRunning()) {
								GameScreen.stop();
							} else if(Messenger.active) {
								GameScreen.close();
							}
							Requests.send(INSTANCE, 40, -1, Texts.get(100));
							break;
						}
						case 4: {
							// Screen.lastRequest decides: 80 resumes the game, 83 closes it,
							// anything else stops a running game.
							if(Screen.lastRequest == 80) {
								gameScreen.resume();
								break;
							}
							if(Screen.lastRequest == 83) {
								GameScreen.close();
								break;
							}
							if(GameScreen.isRunning()) {
								GameScreen.stop();
							}
							break;
						}
						case 5: {
							Midlet.quit();
							break;
						}
						default: {
							// Default close: with the messenger active, 80 and 82 resume the game,
							// 83 closes it, a running game is stopped, and otherwise the previous
							// state returns. Without it, a running game is stopped, otherwise the
							// previous state returns.
							if(Messenger.active) {
								if(Screen.lastRequest != 80 && Screen.lastRequest != 82) {
									if(Screen.lastRequest == 83) {
										GameScreen.close();
										break;
									}
									if(GameScreen.isRunning()) {
										GameScreen.stop();
										break;
									}
									setState(prevState, prevMenu, prevFocus);
									break;
								}
								gameScreen.resume();
								break;
							}
							if(GameScreen.isRunning()) {
								GameScreen.stop();
								break;
							}
							setState(prevState, prevMenu, prevFocus);
							break;
						}
					}
					pendingAction = -1;
				}
				break;
			}
			case 13: {
				// Back walks the registration steps in reverse: 16 to 15 to 14 to 13, and from 13
				// it quits.
				if(Keys.backPressed) {
					Midlet.quit();
				}
				break;
			}
			case 14: {
				if(Keys.backPressed) {
					setState(13, Registration.welcomeMenu, null);
				}
				break;
			}
			case 15: {
				if(Keys.backPressed) {
					setState(14, Registration.termsMenu, null);
				}
				break;
			}
			case 16: {
				if(Keys.backPressed) {
					setState(15, Registration.detailsMenu, null);
				}
				break;
			}
			case 110: {
				if(Keys.rightSoftPressed) {
					// Returns to the state that opened the message; the ring menu gets mainMenu
					// focused because the menu saved at that point may differ.
					setState(prevState, prevState == 5 ? mainMenu : prevMenu, prevFocus);
					break;
				}
				Widget.tick();
				break;
			}
			case 112: {
				Screen.getCurrent().update();
				break;
			}
			case 113: {
				// Left soft key opens the install URL and then quits, right soft key quits at
				// once. If the URL cannot be opened, an error prompt appears instead of quitting.
				if(!Keys.rightSoftPressed && !Keys.leftSoftPressed) {
					break;
				}
				try {
					if(Keys.leftSoftPressed) {
						GameCanvas.openUrl(installUrl);
					}
					Midlet.quit();
				} catch(Exception e1) {
					showPrompt(Texts.get(101), (byte) 1, -1);
				}
				break;
			}
			case 114: {
				// Runs on the frame after a successful login. The follow-up request goes to the
				// owning screen, not to this class, and the form stays up while it runs.
				if(followPending) {
					followPending = false;
					Requests.send(listener, followRequest, requestArg, followData);
					break;
				}
				if(Keys.firePressed) {
					// Both fields must be non-empty. The credentials are stored for PortalScreen,
					// and the password field is cleared once the request is sent.
					if(loginUserField.length() != 0 && loginPasswordField.length() != 0) {
						PortalScreen.userName = loginUserField.getText();
						PortalScreen.password = loginPasswordField.getText();
						Requests.send(INSTANCE, loginRequest, requestArg, loginData);
						loginPasswordField.clear();
						break;
					}
					showPrompt(Texts.get(98), (byte) 1, -1);
					loginMenu.focus(0);
					break;
				}
				if(Keys.backPressed) {
					// Leaving the form restores editing, empties the fields and tells the owner
					// the request was dropped.
					InputField.setEditing(true);
					loginUserField.clear();
					loginPasswordField.clear();
					loginServerField.clear();
					listener.cancel();
					System.gc();
				}
				break;
			}
			default: {
				break;
			}
		}
		// Fire in the portal login popup sends it, on the ring and over a screen (Contacts import),
		// after the state's keys so that a prompt it opens takes none of them.
		if(started && portalLoginMenu.isIdle() && Keys.firePressed) {
			PortalScreen.login(portalUserField.getText(), portalPasswordField.getText(),
					portalIds[selectedPortal],
					selectedPortal,
					rememberBox.isChecked(0));
		}
		if(animating) {
			// Skips empty notice slots; reaching the end of the array stops the animation and
			// frees its arrays.
			while(noticeTexts[animFrame] == null) {
				if(++animFrame == noticeTexts.length) {
					animFrame = 0;
					animTime = 0L;
					noticeTexts = null;
					noticeHeights = null;
					noticeWidths = null;
					noticeIcons = null;
					animating = false;
					System.gc();
					return;
				}
			}
			// Rising phase: 3 px per frame until the box's full height shows above animLimit.
			// Example: height 30 and limit 200 reach 170 after 10 frames, then the notice holds
			// for 6 seconds.
			if(animDir < 0) {
				if((animY += animDir) <= animLimit - noticeHeights[animFrame]) {
					animY = animLimit - noticeHeights[animFrame];
					animDir = 3;
					animTime = Midlet.now;
					return;
				}
			} else if(Midlet.now - animTime > 6000L) {
				// Falling phase, also 3 px per frame, back to animLimit; then the next notice
				// starts rising, or the animation ends after the last one.
				animY += animDir;
				if(animY >= animLimit) {
					animY = animLimit;
					animDir = -3;
					if(++animFrame == noticeTexts.length) {
						animFrame = 0;
						animTime = 0L;
						noticeTexts = null;
						noticeHeights = null;
						noticeWidths = null;
						noticeIcons = null;
						animating = false;
						System.gc();
					}
				}
			}
		}
	}

	public final void onCommand(Menu menu, int key, int code, Object payload) {
		if(menu == mainMenu) {
			// Key 0 on the ring while a portal shows in the centre opens that portal; Fire on the
			// portal that is already active logs out instead.
			if(selectedPortal != -1 && key == 0) {
				if(PortalScreen.activePortal == portalIds[selectedPortal] && Keys.firePressed) {
					PortalScreen.logout();
					return;
				}
				PortalScreen.open(portalIds[selectedPortal], selectedPortal);
				return;
			}
			// Any other key with no active portal first opens the selected portal, or entry 0 for
			// -1. When the open reports success, the same command is handled again.
			if(PortalScreen.activePortal == -1 && key != 0) {
				int max = Math.max(selectedPortal, 0);
				if(PortalScreen.open(portalIds[max], max)) {
					onCommand(menu, key, code, payload);
				}
				return;
			}
			Screen item;
			// Slot 5 has no screen, and a screen may report itself disabled; both show text 96
			// with icon kind 2.
			if((item = (Screen) payload) == null || !item.isEnabled()) {
				showPrompt(Texts.get(96), (byte) 2, -1);
				return;
			}
			item.show(null);
		} else {
			if(menu == backMenu) {
				// Sends the message with text 97 as its status text. onEvent then returns to the
				// previous state when the reply arrives.
				Requests.send(INSTANCE, 30, -1, Texts.get(97));
				return;
			}
			if(menu == loginMenu) {
				if(loginUserField.length() == 0 || loginPasswordField.length() == 0) {
					showPrompt(Texts.get(98), (byte) 1, -1);
					loginMenu.focus(0);
					return;
				}
				PortalScreen.userName = loginUserField.getText();
				PortalScreen.password = loginPasswordField.getText();
				Requests.send(this, loginRequest, requestArg, loginData);
				loginPasswordField.clear();
			}
		}
	}

	public final void onFocusGained(Menu menu) {
		// Steps the centre portal backwards: 0 goes to -1, and -1 wraps to 4 (it becomes -2, then
		// -3, which is below -1).
		if(menu == mainMenu) {
			if(selectedPortal == -1) {
				selectedPortal--;
			}
			if(--selectedPortal < -1) {
				selectedPortal = portalIds.length - 7;
			}
		}
	}

	public final void onFocusLost(Menu menu) {
		// Steps the centre portal forwards: -1, 0, 1, 2, 3, 4, then back to -1.
		if(menu == mainMenu && ++selectedPortal >= portalIds.length - 6) {
			selectedPortal = -1;
		}
	}

	public final void onSelect(Menu menu, int index) {
	}

	public final void onTextChanged(Menu menu) {
	}

	public final void onShow(Menu menu) {
		// Re-enables what showPortalLogin turned off, once the popup is actually shown.
		if(menu == portalLoginMenu) {
			Keys.setNavigation(true);
			InputField.setEditing(true);
		}
	}

	public static void paint(Graphics graphics) {
		// Every frame starts from a cleared full screen, so each state repaints everything it
		// shows.
		graphics.setColor(16777215);
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
		if(started) {
			drawFrame(graphics, frameInset, panelY, panelW, panelH, 0);
			drawTitleSide(graphics);
			int tileX;
			// The active portal's tile is drawn at the top-left corner, but only when its column
			// lies inside the tileset.
			if(PortalScreen.activePortal != -1 && (tileX = tileH * PortalScreen.activeIcon) < tileset.getWidth()) {
				GameCanvas.drawRegion(graphics, tileset,
						tileX, 0, tileH, tileH,
						0, 1, 1, 0);
			}
			// The update offer covers everything else, ring included.
			if(promptShown) {
				statusLabel.paint(graphics);
				graphics.setClip(dialogIconX, dialogIconY, dialogIconSize, dialogIconSize);
				graphics.drawImage(dialogIcons,
						dialogIconX - statusKind * dialogIconSize,
						dialogIconY, 0);
				drawSoftKeys(graphics, 17, 40);
				return;
			}
			// While a request runs or a portal is busy, the alert and the loading animation
			// replace the state's own drawing.
			if(Requests.active || PortalScreen.busy) {
				alertScreen.paint(graphics);
				drawSoftKeys(graphics, 17, 10);
				synchronized(INSTANCE) {
					if(loadingPicture != null) {
						// Frames advance by their own delays. The first paint after a new
						// animation arrives only starts the clock, which also releases
						// waitForLoading.
						if(!loadingReady) {
							if(Midlet.now - frameTime
									>= frameDelays[loadingPicture.frame]) {
								loadingPicture.nextFrame();
								frameTime = Midlet.now;
							}
						} else {
							frameTime = Midlet.now;
							loadingStartTime = frameTime;
							loadingReady = false;
						}
						if(updateUrl != null) {
							// Pads the box by two thirds of a frame corner. White fills leave the
							// rounded corners to the frame image.
							int padX = cornerW * 2 / 3;
							int padY = cornerH * 2 / 3;
							int bx1 = loadingX - padX;
							int by1 = loadingY - padY;
							int bw1 = loadingW + (padX << 1);
							int bh1 = loadingH + (padY << 1);
							graphics.setColor(16777215);
							graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
							graphics.fillRect(bx1, by1 + cornerH, bw1,
									bh1 - (cornerH << 1));
							int bx2 = bx1 + cornerW;
							int bw2 = bw1 - (cornerW << 1);
							graphics.fillRect(bx2, by1, bw2, cornerH);
							graphics.fillRect(bx2, by1 + bh1 - cornerH,
									bw2, cornerH);
							drawFrame(graphics, bx1, by1, bw1, bh1, 7);
							loadingLabel.paint(graphics);
						}
						int px = loadingPicture.getX();
						int py = loadingPicture.getY();
						short pw = loadingPicture.width;
						short ph = loadingPicture.height;
						graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
						graphics.setStrokeStyle(0);
						graphics.setColor(16777215);
						graphics.fillRect(px, py, pw, ph);
						// A two-ring border with cut corners, colored after the selected ring
						// item.
						graphics.setColor(borderColors[mainMenu.selected]);
						graphics.drawLine(px - 1, py - 2, px + pw, py - 2);
						graphics.drawLine(px - 1, py + ph + 1, px + pw,
								py + ph + 1);
						graphics.drawLine(px - 2, py - 1, px - 2, py + ph);
						graphics.drawLine(px + pw + 1, py - 1, px + pw + 1,
								py + ph);
						graphics.drawLine(px - 1, py - 1, px - 1, py - 1);
						graphics.drawLine(px - 1, py + ph, px - 1, py + ph);
						graphics.drawLine(px + pw, py - 1, px + pw, py - 1);
						graphics.drawLine(px + pw, py + ph, px + pw, py + ph);
						graphics.setColor(fillColors[mainMenu.selected]);
						graphics.drawLine(px, py - 1, px + pw - 1, py - 1);
						graphics.drawLine(px, py + ph, px + pw - 1, py + ph);
						graphics.drawLine(px - 1, py, px - 1, py + ph - 1);
						graphics.drawLine(px + pw, py, px + pw, py + ph - 1);
						graphics.drawLine(px, py, px, py);
						graphics
								.drawLine(px, py + ph - 1, px,
										py + ph - 1);
						graphics.drawLine(px + pw - 1, py, px
								+ pw - 1, py);
						graphics.drawLine(px + pw - 1, py
								+ ph - 1, px + pw - 1, py
								+ ph - 1);
						loadingPicture.paint(graphics);
					}
				}
				return;
			}
			// Once no request is running, the animation is dropped so the next one starts fresh.
			if(loadingPicture != null) {
				loadingPicture = null;
			}
			InputField focused = InputField.getFocused();
			// Shows the input mode at the top right above the panel for a focused field that shows
			// its mode, except while the picker is open, text is being composed or a prompt is up.
			if(!InputField.isPickerOpen() && focused != null && focused.showsMode && !InputField.isComposing()
					&& InputField.getModeLabel() != null && state != 11) {
				graphics.setColor(16619334);
				Texts.setFont(fontIndex);
				Texts.draw(graphics,
						Texts.fromString(InputField.getModeLabel()),
						MainCanvas.width - 2, panelY - 2, 40);
				if(focused.hasHint()) {
					Texts.draw(graphics, Texts.get(3),
							MainCanvas.width >> 1, panelBottom - 5,
							Graphics.BOTTOM | Graphics.HCENTER);
				}
			}
		}
		switch(state) {
			case 1: {
				graphics.setColor(16777215);
				graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
				graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
				// A single blank frame, then the logos.
				setState(2, null, null);
				break;
			}
			case 2: {
				if(logoImage != null) {
					// Each logo stays 2.5 seconds with the splash circles around it, each circle
					// clipped from its own column of the sheet.
					if(Midlet.now - logoTime > 2500L) {
						logoImage = null;
						System.gc();
					} else {
						graphics.drawImage(logoImage, MainCanvas.width >> 1, MainCanvas.height >> 1,
								Graphics.VCENTER | Graphics.HCENTER);
						int ci1 = 6;
						while(--ci1 >= 0) {
							int cx1 = circleXs[ci1];
							int cy1 = circleYs[ci1];
							graphics.setClip(cx1, cy1, circleSize, circleSize);
							graphics.drawImage(logoCircles, cx1 - ci1 * circleSize,
									cy1, 0);
						}
					}
				}
				// Logos load as logo0, logo1 and so on, one at a time; the first missing one moves
				// on to the splash.
				if(logoImage == null) {
					System.gc();
					logoImage = Midlet.loadImage("logo" + logoIndex, false);
					if(logoImage != null) {
						logoTime = Midlet.now;
						logoIndex++;
						break;
					}
					setState(3, null, null);
				}
				break;
			}
			case 3: {
				System.gc();
				if(( splashImage = Midlet.loadImage("splash", false)) != null) {
					graphics.setColor(16777215);
					graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
					alertScreen.setImage(splashImage);
				}
				alertScreen.paint(graphics);
				alertScreen.start();
				setState(4, null, null);
				break;
			}
			case 4: {
				alertScreen.paint(graphics);
				// When loading is done, every circle moves down by contentY - centerY for the ring
				// screen. A stored client id goes straight to the ring; otherwise registration
				// opens at step 13.
				if(loadStep == 100) {
					splashImage = null;
					System.gc();
					int dy = contentY - centerY;
					int length = circleYs.length;
					while(--length >= 0) {
						circleYs[length] += dy;
					}
					started = true;
					if(Registration.clientId != null && !Registration.clientId.equals("")) {
						setTitleText(0, 8);
						setState(5, mainMenu, null);
						break;
					}
					Registration.show(13);
				}
				break;
			}
			case 5: {
				// Four arc pieces in top, bottom, right, left order; the side pieces use
				// vertArcImage.
				GameCanvas
					.drawRegion(graphics, arcImage, 0, 0, arcW, arcH,
							arcTransforms[0], arcXs[0], arcYs[0], arcAnchors[0]);
				GameCanvas
					.drawRegion(graphics, arcImage, 0, 0, arcW,
							arcH, arcTransforms[2], arcXs[2], arcYs[2], arcAnchors[2]);
				GameCanvas
					.drawRegion(graphics, vertArcImage, 0, 0, vertArcW,
							vertArcH, arcTransforms[1], arcXs[1], arcYs[1],
							arcAnchors[1]);
				GameCanvas
					.drawRegion(graphics, vertArcImage, 0, 0, vertArcW,
							vertArcH, arcTransforms[3], arcXs[3], arcYs[3],
							arcAnchors[3]);
				Image icons = getCachedImage("menu_icons");
				Image portalIcons = getCachedImage("portal_icons");
				int selIdx = mainMenu.selected;
				Texts.setFont(fontIndex);
				// Arrows on both sides of the centre icon when it is selected, marking that
				// portals can be cycled there.
				if(selIdx == 0) {
					drawArrow(graphics,
							iconX[0] - 3, contentY, 10, 2);
					drawArrow(graphics,
							iconX[0] + 3 + iconW, contentY, 6, 3);
				}
				// Guards the portal arrays, which only have entries up to index 4 in the centre
				// slot.
				if(selectedPortal == 5) {
					selectedPortal = -1;
				}
				int ii = 7;
				while(--ii >= 0) {
					int ix = iconX[ii];
					int iy = iconY[ii];
					Screen item = (Screen) mainMenu.items[ii];
					short[] label;
					Image iconImage;
					int iconIdx;
					// The centre slot shows the chosen portal. If that portal is not the active
					// one, no slot is drawn as selected and every label may show.
					if(ii == 0 && selectedPortal != -1) {
						label = portalNames[selectedPortal];
						iconImage = portalIcons;
						iconIdx = portalIconOrder[selectedPortal];
						if(portalIds[selectedPortal] != PortalScreen.activePortal) {
							selIdx = -1;
						}
					} else {
						label = mainMenu.labels[ii];
						iconImage = icons;
						iconIdx = ii;
					}
					// The selected label is left out when a status box will be drawn for the item.
					// The selected icon uses the sheet's top row, the others the row below, by
					// drawing the sheet one icon height higher.
					if(ii == selIdx) {
						if(!PortalScreen.showsStatus() || item == null || item.statusText == null) {
							graphics.setClip(0, 0, MainCanvas.width,
									MainCanvas.height);
							Texts.setFont(fontIndex);
							Texts.draw(graphics, label, ix + labelDx[ii],
									iy + labelDy[ii],
									labelAnchors[ii]);
						}
						graphics.setClip(ix, iy, iconW, iconH);
						graphics.drawImage(iconImage,
								ix - iconIdx * iconW, iy, 0);
						continue;
					}
					if(selIdx == -1 && mainMenu.isLabelShown()) {
						graphics.setClip(0, 0, MainCanvas.width,
								MainCanvas.height);
						Texts.setFont(fontIndex);
						Texts.draw(graphics, label,
								ix + labelDx[ii], iy + labelDy[ii],
								labelAnchors[ii]);
					}
					graphics.setClip(ix, iy, iconW, iconH);
					graphics.drawImage(iconImage, ix - iconIdx * iconW,
							iy - iconH, 0);
				}
				int sel;
				Screen selItem;
				if(PortalScreen.showsStatus() && (sel = mainMenu.selected) != 0
						&& (selItem = (Screen) mainMenu.getSelectedItem()) != null
						&& selItem.statusText != null) {
					int boxY;
					int boxAnchor;
					// Example: status height 20 with iconPad 4 gives 28; with 32 px icons that box
					// is short and is centred beside the icon.
					if(selItem.statusHeight + (iconPad << 1) < iconH) {
						boxY = statusYSmall[sel];
						boxAnchor = labelAnchors[sel];
					} else {
						boxY = statusY[sel];
						boxAnchor = statusAnchors[sel];
					}
					graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
					drawIconBox(graphics,
							selItem.statusText,
							statusX[sel],
							boxY,
							selItem.statusWidth,
							selItem.statusHeight,
							sel,
							null,
							0, 0, 0, 0, boxAnchor);
				}
				// The right soft label becomes 71 when the centre shows the portal that is already
				// active, matching Fire logging out in onCommand.
				drawSoftKeys(graphics, 11,
						mainMenu.selected == 0 && selectedPortal >= 0
							&& PortalScreen.activePortal == portalIds[selectedPortal] ? 71 : 12);
				break;
			}
			case 10: {
				graphics.setColor(0);
				graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
				graphics.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
				graphics.setColor(16777215);
				graphics.drawString(Midlet.errorText, 1, 1, 0);
				graphics.drawString("[0] for exit", MainCanvas.width >> 1, MainCanvas.height - 20,
						0);
				break;
			}
			case 11: {
				statusLabel.paint(graphics);
				graphics.setClip(dialogIconX, dialogIconY,
						dialogIconSize, dialogIconSize);
				graphics.drawImage(dialogIcons,
						dialogIconX - statusKind * dialogIconSize, dialogIconY,
						0);
				drawSoftKeys(graphics, 17, 72);
				break;
			}
			case 13: {
				setTitleText(0, 8);
				drawFrame(graphics, frameInset, panelY, panelW, panelH, 0);
				drawTitleSide(graphics);
				Registration.welcomeMenu.paint(graphics);
				drawFrame(graphics,
						Registration.nameBoxX, Registration.nameBoxY, Registration.nameBoxW, Registration.nameBoxH,
						Registration.nameField.isFocused() ? 3 : 2);
				drawSoftKeys(graphics, 11, 42);
				break;
			}
			case 14: {
				setTitleText(0, 8);
				drawFrame(graphics, frameInset, panelY, panelW, panelH, 0);
				drawTitleSide(graphics);
				Registration.termsMenu.paint(graphics);
				drawSoftKeys(graphics, 17, 42);
				break;
			}
			case 15: {
				setTitleText(0, 8);
				drawFrame(graphics, frameInset, panelY, panelW, panelH, 0);
				drawTitleSide(graphics);
				Registration.detailsMenu.paint(graphics);
				drawFrame(graphics,
						Registration.codeBoxX - 1, Registration.codeBoxY + 2, Registration.codeBoxW,
						Registration.codeBoxBottom - Registration.codeBoxTop,
						Registration.codeField.isFocused() ? 3 : 2);
				drawSoftKeys(graphics, 17, 42);
				break;
			}
			case 16: {
				setTitleText(0, 8);
				drawFrame(graphics, frameInset, panelY, panelW, panelH, 0);
				drawTitleSide(graphics);
				Registration.listMenu.paint(graphics);
				drawFrame(graphics,
						Registration.listX, Registration.listY, Registration.listW, Registration.listH, 4);
				if(Registration.list.scroll > 0) {
					drawArrow(graphics, Registration.listX
						+ Registration.listW + 3, Registration.list.getTop() - 1, 20, 0);
				}
				// The down arrow shows while the rows below the view are fewer than half the item
				// count.
				if(Registration.list.scroll + Registration.list.visibleRows < Registration.list.itemCount >> 1) {
					drawArrow(graphics, Registration.listX
						+ Registration.listW + 3, Registration.list.getTop() + Registration.listH - 2,
							36, 1);
				}
				drawSoftKeys(graphics, 17, 42);
				break;
			}
			case 110: {
				messageLabel.paint(graphics);
				graphics.drawImage(messageImage, centerX, messageY,
						Graphics.TOP | Graphics.HCENTER);
				messageField.paint(graphics);
				drawSoftKeys(graphics, 17, 0);
				break;
			}
			case 112: {
				Screen.getCurrent().paint(graphics);
				break;
			}
			case 113: {
				updateLabel.paint(graphics);
				graphics.setClip(dialogIconX, dialogIconY,
						dialogIconSize, dialogIconSize);
				graphics.drawImage(dialogIcons,
						dialogIconX - 1 * dialogIconSize, dialogIconY,
						0);
				drawSoftKeys(graphics, 11, 67);
				break;
			}
			case 114: {
				loginLabel.paint(graphics);
				loginMenu.paint(graphics);
				drawSoftKeys(graphics, 17, 1);
				break;
			}
			default: {
				break;
			}
		}
		if(Menu.isSoftMenuShown()) {
			drawMenuFrame(graphics);
		}
		// The clip hides whatever part of the box lies below animLimit, so the notice appears to
		// rise out of that line.
		if(animating && noticeTexts[animFrame] != null) {
			graphics.setClip(0, animY - 1, MainCanvas.width,
					animLimit - animY + 2);
			drawIconBox(graphics, noticeTexts[animFrame], centerX, animY,
					noticeWidths[animFrame], noticeHeights[animFrame],
					(0xffff & noticeIcons[animFrame]) + 1, tileset,
					(noticeIcons[animFrame] >> 16) * tileH, 0, tileH, tileH,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Types 0 and 1 draw the top and bottom halves of the arrows sheet, types 2 and 3 its left and
	 * right halves; other types draw nothing.
	 */
	public static void drawArrow(Graphics graphics, int x, int y, int anchor, int type) {
		Image arrows;
		int width = (arrows = getCachedImage("arrows")).getWidth();
		int height = arrows.getHeight();
		switch(type) {
			case 0: {
				GameCanvas.drawRegion(graphics, arrows,
						0, 0, width, height >> 1,
						0, x, y, anchor);
				return;
			}
			case 1: {
				GameCanvas.drawRegion(graphics, arrows,
						0, height >> 1, width, height >> 1,
						0, x, y, anchor);
				break;
			}
			case 2: {
				GameCanvas.drawRegion(graphics,
						arrows, 0, 0, width >> 1,
						height, 0, x, y, anchor);
				return;
			}
			case 3: {
				GameCanvas.drawRegion(graphics, arrows,
						width >> 1, 0, width >> 1,
						height, 0, x, y, anchor);
				return;
			}
			default: {
				break;
			}
		}
	}

	private static void drawTitleSide(Graphics graphics) {
		// titleFont picks one of eight gradient cells; a non-zero titleFont also switches the text
		// to the alternate font.
		drawGradBar(
					graphics,
					getCachedImage("titleside_grad_set"),
					titleFont,
					8,
					titleX,
					titleY,
					titleW,
					titleSideW,
					0);
		if(titleText != null) {
			Texts.setFont(titleFont != 0 ? altFontIndex : fontIndex);
			Texts.drawFitted(graphics,
					titleText,
					centerX,
					MainCanvas.width > 176 ? panelY : panelY - 1,
					titleW - 10,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	private static void drawMenuFrame(Graphics graphics) {
		Menu menu = Menu.getCurrent();
		int padX = cornerH;
		int menuW = menu.getWidth();
		int padY;
		int menuH;
		int menuY;
		// A menu with hidden rows reserves arrowH extra padding and sizes itself from its visible
		// rows. Example: 5 rows of 16 px with spacing 2 give 4 * 18 + 16 = 88.
		if(menu.itemCount != menu.visibleRows && menu.rowCount > menu.visibleRows) {
			padY = cornerH + arrowH;
			menuH = (menu.visibleRows - 1) * (itemSelH + menu.spacing) + itemSelH;
			menuY = popupBottom - menuH - arrowH / 2;
		} else {
			padY = cornerH;
			menuH = menu.getHeight();
			menuY = popupBottom - menuH;
		}
		// The menu's bottom is pinned to popupBottom, so popups grow upwards from the soft key
		// bar.
		menu.setY(menuY);
		int mx = menu.getX();
		int hx = padX / 2;
		int hy = padY / 2;
		int boxX = mx - hx;
		int boxY = menuY - hy;
		int boxW = menuW + padX;
		int boxH = menuH + padY;
		graphics.setColor(16777215);
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		// White fills cover the middle band at full width and the top and bottom strips inset by a
		// corner width, leaving the rounded corners to the frame images.
		graphics.fillRect(boxX,
				boxY + cornerH, boxW,
				boxH - (cornerH << 1));
		int boxX2 = boxX + cornerW;
		int boxW2 = boxW - (cornerW << 1);
		graphics.fillRect(boxX2,
				boxY, boxW2,
				cornerH);
		graphics.fillRect(boxX2,
				boxY + boxH - cornerH, boxW2,
				cornerH);
		drawFrame(graphics, boxX, boxY, boxW, boxH, 7);
		menu.paint(graphics);
		if(menu.itemCount != menu.visibleRows && menu.rowCount > menu.visibleRows) {
			if(!menu.isAtTop()) {
				drawArrow(graphics, centerX, menuY - arrowH
						/ 4, 33, 0);
			}
			if(!menu.isAtBottom()) {
				drawArrow(graphics, centerX, menuY + menuH
						+ arrowH / 4, 17, 1);
			}
		}
		if(menu == portalLoginMenu) {
			drawSoftKeys(graphics, 17, 1);
			int tileX;
			// The selected portal's tile sits in the popup's top-right corner, inside the frame
			// padding.
			if((tileX = Math.max(selectedPortal, 0) * tileH) < tileset.getWidth()) {
				GameCanvas.drawRegion(graphics, tileset,
						tileX, 0, tileH, tileH,
						0,
						boxX + boxW - hx, boxY + hy,
						Graphics.TOP | Graphics.RIGHT);
			}
			return;
		}
		if(menu == Messenger.getInstance().optionsMenu) {
			drawSoftKeys(graphics, 17, 72);
			return;
		}
		drawSoftKeys(graphics, 17, 12);
	}

	public static void drawFrame(Graphics graphics, int x, int y, int w, int h,
			int style) {
		// Styles 0 and 7 draw the same image frame: corner images at the four corners and
		// two-pixel lines between them. Styles 1 to 6 draw rings of one-pixel lines around the
		// rectangle with cut corners; unknown styles draw nothing.
		switch(style) {
			case 0:
			case 7: {
				Image corner;
				int width = (corner = getCachedImage("frame_corner"))
						.getWidth();
				int height = corner.getHeight();
				graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
				int x1 = x + width;
				int x2 = x + w - width;
				int y1 = y + height;
				int y2 = y + h - height;
				int yb = y + h;
				int xr = x + w;
				graphics.setColor(674712);
				graphics.drawLine(x1, y, x2, y);
				graphics.drawLine(x1, yb - 1, x2, yb - 1);
				graphics.drawLine(x, y1, x, y2);
				graphics.drawLine(xr - 1, y1, xr - 1, y2);
				graphics.setColor(11322334);
				graphics.drawLine(x1, y + 1, x2, y + 1);
				graphics.drawLine(x1, yb - 2, x2, yb - 2);
				graphics.drawLine(x + 1, y1, x + 1, y2);
				graphics.drawLine(xr - 2, y1, xr - 2, y2);
				GameCanvas
					.drawRegion(graphics, corner, 0, 0, width,
							height, 0, x, y,
							0);
				GameCanvas
					.drawRegion(graphics, corner, 0, 0, width,
							height, 2,
							x + w, y,
							Graphics.TOP | Graphics.RIGHT);
				GameCanvas
					.drawRegion(graphics, corner, 0, 0, width,
							height, 1,
							x,
							y + h,
							Graphics.BOTTOM | Graphics.LEFT);
				GameCanvas
					.drawRegion(graphics, corner, 0, 0, width,
							height, 3,
							x + w,
							y + h,
							Graphics.BOTTOM | Graphics.RIGHT);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6: {
				graphics.setStrokeStyle(0);
				int lineColor = 11322334;
				// Styles 1, 2 and 6 use the first ring color. Style 5 adds a third ring outside,
				// style 3 uses highlight colors and style 4 a single dotted highlight ring.
				if(style != 3 && style != 4 && style != 5) {
					graphics.setColor(674712);
				} else if(style == 5) {
					graphics.setColor(2582450);
					graphics.drawLine(x - 2, y - 3,
							x + w + 1, y - 3);
					graphics.drawLine(x - 2, y
						+ h + 2, x + w + 1, y
						+ h + 2);
					graphics.drawLine(x - 3,
							y - 2, x
								- 3, y
								+ h + 1);
					graphics.drawLine(x + w
							+ 2, y - 2, x
							+ w + 2, y
							+ h + 1);
					graphics.drawLine(x - 2,
							y - 2, x
								- 2, y
								- 2);
					graphics.drawLine(x - 2,
							y + h + 1, x
								- 2, y
								+ h + 1);
					graphics.drawLine(x + w
							+ 1, y - 2, x
							+ w + 1, y
							- 2);
					graphics.drawLine(x + w
							+ 1, y + h + 1, x
							+ w + 1, y
							+ h + 1);
					graphics.setColor(674712);
					lineColor = 11322334;
				} else {
					graphics.setColor(16619334);
					lineColor = 16759943;
					if(style == 4) {
						graphics.setStrokeStyle(1);
					}
				}
				// Styles 2, 3 and 5 draw an extra ring one pixel further out, then switch to the
				// inner color for the ring below.
				if(style == 2 || style == 3 || style == 5) {
					graphics.drawLine(x - 1,
							y - 2, x
								+ w, y
								- 2);
					graphics.drawLine(x - 1,
							y + h + 1, x
								+ w, y
								+ h + 1);
					graphics.drawLine(x - 2,
							y - 1, x
								- 2, y
								+ h);
					graphics.drawLine(x + w
							+ 1, y - 1, x
							+ w + 1, y
							+ h);
					graphics.drawLine(x - 1,
							y - 1, x
								- 1, y
								- 1);
					graphics.drawLine(x - 1,
							y + h, x
								- 1, y
								+ h);
					graphics.drawLine(x + w,
							y - 1, x
								+ w, y
								- 1);
					graphics.drawLine(x + w,
							y + h, x
								+ w, y
								+ h);
					graphics.setColor(lineColor);
				}
				graphics.drawLine(x, y - 1, x + w - 1, y - 1);
				graphics.drawLine(x, y + h, x + w - 1, y + h);
				graphics.drawLine(x - 1, y, x - 1, y + h - 1);
				graphics.drawLine(x + w, y, x + w, y + h - 1);
				graphics.drawLine(x, y, x, y);
				graphics.drawLine(x, y + h - 1, x, y + h
						- 1);
				graphics.drawLine(x + w - 1, y, x + w
						- 1, y);
				graphics.drawLine(x + w - 1, y + h - 1, x
						+ w - 1, y + h - 1);
				// Put back to solid so that style 4's dotted stroke does not reach later drawing.
				graphics.setStrokeStyle(0);
				return;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Draws a bordered text box with an optional icon at its right. The anchor bits follow the
	 * Graphics constants: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre, and
	 * top-left when none are set.
	 */
	private static void drawIconBox(Graphics graphics, short[][] texts, int x,
			int y, int textW, int boxH, int colorIdx, Image image, int srcX,
			int srcY, int srcW, int srcH, int anchor) {
		// The icon adds its width plus iconPad to the text width.
		int boxW = image != null ? textW + srcW + iconPad : textW;
		if((anchor & 8) != 0) {
			x -= boxW;
		} else if((anchor & 1) != 0) {
			x -= boxW >> 1;
		}
		if((anchor & 0x20) != 0) {
			y -= boxH;
		} else if((anchor & 2) != 0) {
			y -= boxH >> 1;
		}
		graphics.setColor(borderColors[colorIdx]);
		graphics.drawLine(x, y - 1, x + boxW - 1, y - 1);
		graphics.drawLine(x, y + boxH, x + boxW - 1, y + boxH);
		graphics.drawLine(x - 1, y, x - 1, y + boxH - 1);
		graphics.drawLine(x + boxW, y, x + boxW, y + boxH - 1);
		graphics.drawLine(x, y, x, y);
		graphics.drawLine(x, y + boxH - 1, x, y
				+ boxH - 1);
		graphics.drawLine(x + boxW - 1, y, x
				+ boxW - 1, y);
		graphics.drawLine(x + boxW - 1, y + boxH - 1, x
				+ boxW - 1, y + boxH - 1);
		graphics.setColor(fillColors[colorIdx]);
		graphics.fillRect(x, y, boxW, boxH);
		if(image != null) {
			GameCanvas.drawRegion(graphics, image,
					srcX, srcY, srcW, srcH,
					0,
					x + boxW - (iconPad >> 1),
					y + (iconPad >> 1),
					Graphics.TOP | Graphics.RIGHT);
		}
		int tx = x + iconPad;
		int ty = y + iconPad;
		Texts.setFont(fontIndex);
		// Null lines are skipped without advancing. Example: textLineH 14 gives a 3 px gap and a
		// 17 px line step.
		for(int li = 0; li < texts.length; li++) {
			if(texts[li] != null) {
				Texts.draw(graphics, texts[li], tx, ty,
						0);
				ty += textLineH + textLineGap;
			}
		}
	}

	public static void drawSideBar(Graphics graphics, int x, int barY, int barH,
			int trackY, int trackH, boolean on) {
		// A zero bar height draws nothing, track included. Otherwise a vertical track with end
		// caps is drawn and a 3 px thumb at barY, highlighted when on is true.
		if(barH != 0) {
			graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
			if(on) {
				graphics.setColor(16759943);
			} else {
				graphics.setColor(11322334);
			}
			int lx = x + (MainCanvas.width > 176 ? 5 : 3);
			graphics.drawLine(lx, trackY, lx, trackY + trackH);
			graphics.drawLine(lx - 1, trackY, lx + 1, trackY);
			graphics.drawLine(lx - 1, trackY + trackH, lx + 1, trackY + trackH);
			graphics.fillRect(lx - 1, barY, 3, barH);
		}
	}

	public static void drawSeparator(Graphics graphics, int x, int y, int w) {
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		graphics.setColor(674712);
		graphics.drawLine(x, y, x + w, y);
		graphics.setColor(11322334);
		graphics.drawLine(x, y + 1, x + w, y + 1);
	}

	public static void setTitleText(int id, int textId) {
		setTitle(id, Texts.get(textId));
	}

	/**
	 * titleFont also selects the title bar's gradient cell and, minus one, the selection bar's
	 * cell.
	 */
	public static void setTitle(int id, short[] text) {
		titleFont = id;
		titleText = text;
	}

	public static void drawSelBar(Graphics graphics, int x, int y, int w) {
		drawGradBar(graphics,
				getCachedImage("menu_item_sel_grad_set"),
				titleFont - 1, 7, x, y, w, 4,
				0);
	}

	/**
	 * Splits the image into cellCount equal cells and uses cell idx. The left cap is the first
	 * capW pixels, the whole cell is drawn with transform 2 at the right edge, and the space
	 * between is tiled with the cell's middle part from right to left.
	 */
	private static void drawGradBar(Graphics graphics, Image image, int idx,
			int cellCount, int x, int y, int w, int capW, int anchor) {
		int height = image.getHeight();
		if((anchor & 8) != 0) {
			x -= w;
		} else if((anchor & 1) != 0) {
			x -= w >> 1;
		}
		if((anchor & 0x20) != 0) {
			y -= height;
		} else if((anchor & 2) != 0) {
			y -= height >> 1;
		}
		// clipRect only narrows the clip, so the caller's clip is saved and restored after each
		// part.
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int cellW = image.getWidth() / cellCount;
		int srcX = idx * cellW;
		graphics.clipRect(x, y, capW, height);
		graphics.drawImage(image, x - srcX, y,
				0);
		graphics
				.setClip(clipX, clipY, clipWidth,
						clipHeight);
		int x2 = x + capW;
		graphics.clipRect(x2, y, w, height);
		GameCanvas.drawRegion(graphics, image,
				srcX, 0, cellW, height,
				2, x + w, y,
				Graphics.TOP | Graphics.RIGHT);
		// Example: a 20 px cell with a 4 px cap tiles 16 px pieces leftwards from x + w - 20 while
		// they start right of the cap.
		int midW = cellW - capW;
		for(int mx = x + w - cellW; mx > x2; mx -= midW) {
			GameCanvas.drawRegion(graphics, image,
					srcX + capW, 0, midW, height,
					0, mx, y,
					Graphics.TOP | Graphics.RIGHT);
		}
		graphics
				.setClip(clipX, clipY, clipWidth,
						clipHeight);
	}

	/**
	 * Nine-slice box from cell idx of cellCount: fixed corners, edges tiled in steps of the cell's
	 * middle size, and the middle tiled in both directions. The clip is reset to the full screen
	 * at the start and the end.
	 */
	public static void drawBox(Graphics graphics, Image image, int idx,
			int cellCount, int x, int y, int w, int h, int corner) {
		graphics.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		int cellW = image.getWidth() / cellCount;
		int height = image.getHeight();
		int srcX;
		int srcR = (srcX = idx * cellW) + corner;
		int midW = cellW - (corner << 1);
		int midH = height - (corner << 1);
		int botY = corner + midH;
		int rightX = srcR + midW;
		int yb = y + h;
		int xr = x + w;
		GameCanvas.drawRegion(graphics, image, srcX, 0, corner, corner,
				0, x, y, 0);
		GameCanvas
			.drawRegion(graphics, image,
					srcX, botY, corner, corner, 0,
					x, yb,
					Graphics.BOTTOM | Graphics.LEFT);
		GameCanvas
			.drawRegion(graphics, image, rightX, 0, corner, corner,
					0, xr, y,
					Graphics.TOP | Graphics.RIGHT);
		GameCanvas
			.drawRegion(graphics, image,
					rightX, botY, corner, corner, 0,
					xr, yb,
					Graphics.BOTTOM | Graphics.RIGHT);
		int innerL = corner + x;
		int innerR;
		int innerWidth = (innerR = xr - corner) - innerL;
		graphics.setClip(innerL, y, innerWidth, h);
		for(int tx = innerL; tx < innerR; tx += midW) {
			GameCanvas.drawRegion(graphics, image, srcR, 0, midW, corner,
					0, tx,
					y,
					0);
			GameCanvas
				.drawRegion(graphics, image,
						srcR, botY, midW, corner, 0,
						tx,
						yb,
						Graphics.BOTTOM | Graphics.LEFT);
		}
		int innerT = y + corner;
		int innerB;
		int innerHeight = (innerB = yb - corner) - innerT;
		for(int ty = innerT; ty < innerB; ty += midH) {
			graphics.setClip(x, innerT, w, innerHeight);
			GameCanvas.drawRegion(graphics, image, srcX, corner, corner, midH,
					0, x,
					ty,
					0);
			GameCanvas
				.drawRegion(graphics, image,
						rightX, corner, corner, midH, 0,
						xr,
						ty,
						Graphics.TOP | Graphics.RIGHT);
			for(int tx2 = innerL; tx2 < innerR; tx2 += midW) {
				graphics.clipRect(innerL, innerT, innerWidth,
						innerHeight);
				GameCanvas.drawRegion(graphics, image,
						srcR, corner, midW,
						midH, 0, tx2,
						ty,
						0);
			}
		}
		graphics
				.setClip(0, 0, MainCanvas.width, MainCanvas.height);
	}

	/**
	 * The pictogram sheet holds two rows: the top one when on, the bottom one otherwise.
	 */
	public static void drawPictogram(Graphics graphics, int x, int y, int anchor,
			boolean on) {
		Image image;
		int h2 = (image = getCachedImage("mess_pictograms"))
				.getHeight() >> 1;
		graphics
				.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		GameCanvas
			.drawRegion(graphics, image, 0, on ? 0 : h2,
					image.getWidth(), h2, 0, x,
					y, anchor);
	}

	public static void drawSoftKeys(Graphics graphics, int left, int right) {
		// With a soft menu available, no request running, no update offer and a current menu that
		// is not closable, the right label is forced to text 93.
		if(Menu.getSoftMenu() != null
				&& !Requests.active
				&& !promptShown
				&& (Menu.getCurrent() == null || !Menu.getCurrent().closable)) {
			right = 93;
		}
		if(MainCanvas.swapSoftKeys) {
			int tmp = left;
			left = right;
			right = tmp;
		}
		graphics
				.setClip(0, 0, MainCanvas.width, MainCanvas.height);
		// Example at width 176: x1 = 88 - 10 - 7 - 1 = 70, so the left bar spans 1 to 71, the
		// right bar 105 to 175 and the middle bar 78 to 98.
		int x1 = centerX - sideGap - softKeyGap - 1;
		int x2 = centerX + sideGap + softKeyGap;
		int x3 = centerX - sideGap;
		int w3 = sideGap << 1;
		drawGradBar(graphics, softKeyImage, 0, 1, 1, softKeyY, x1, 1,
				0);
		drawGradBar(graphics, softKeyImage, 0, 1, x2, softKeyY, x1, 1,
				0);
		drawGradBar(graphics, softKeyImage, 0, 1, x3, softKeyY, w3, 1,
				0);
		graphics.setColor(16777215);
		int ty = softKeyY + (softKeyH - 6 >> 1);
		int tx = x3 + 5;
		int tw = w3 - 10;
		graphics
				.setColor(Menu.isSoftMenuShown() ? 16759943
						: 11322334);
		int midY = softKeyY + (softKeyH >> 1);
		if(MainCanvas.height > 220) {
			ty += 2;
		}
		// menu indicator: a framed stack of shrinking lines
		graphics.drawLine(tx - 1, ty - 2, tx + tw, ty - 2);
		graphics.drawLine(tx - 1, ty + 7 + 1, tx + tw,
				ty + 7 + 1);
		graphics.drawLine(tx - 2, ty - 1, tx - 2, ty + 7);
		graphics.drawLine(tx + tw + 1, ty - 1, tx + tw + 1, ty
				+ 7);
		graphics.drawLine(tx - 1, ty - 1, tx - 1, ty - 1);
		graphics.drawLine(tx - 1, ty + 7, tx - 1, ty + 7);
		graphics.drawLine(tx + tw, ty - 1, tx + tw, ty - 1);
		graphics.drawLine(tx + tw, ty + 7, tx + tw, ty + 7);
		graphics.fillRect(tx, ty, tw, 1);
		ty += 2;
		tw -= 2;
		graphics.fillRect(tx, ty, tw, 1);
		ty += 2;
		tw -= 2;
		graphics.fillRect(tx, ty, tw, 1);
		ty += 2;
		tw -= 2;
		graphics.fillRect(tx, ty, tw, 1);
		// Labels centre on their bars; with width 176 that is x = 36 and x = 140. A negative text
		// id leaves that side blank.
		int lx = 1 + (x1 >> 1);
		int rx = x2 + (x1 >> 1);
		Texts.setFont(altFontIndex);
		if(left >= 0) {
			short[] text = Texts.get(left);
			Texts.drawRange(graphics, text, 0, text.length,
					lx, midY,
					Graphics.VCENTER | Graphics.HCENTER);
		}
		if(right >= 0) {
			short[] rightText = Texts.get(right);
			Texts.drawRange(graphics, rightText, 0, rightText.length,
					rx, midY,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	// Loads one image of the preload list per call and returns the progress in percent.
	private static short loadNextImage() {
		// Returns 100 when the list is done or an image fails. Otherwise it returns the share
		// cached so far, for example 3 of 10 gives 30.
		if(cacheIndex >= MainCanvas.imageNames.length) {
			return 100;
		}
		if(imageCache == null) {
			imageCache = new Hashtable();
			cacheIndex = 0;
		}
		try {
			System.gc();
			Image image = Midlet.loadImage(MainCanvas.imageNames[cacheIndex], false);
			// Counts two bytes per pixel into the application's image memory estimate.
			Midlet.imageMemory += image.getWidth()
					* image.getHeight() * 2;
			imageCache.put(MainCanvas.imageNames[cacheIndex], image);
			cacheIndex++;
		} catch(Exception e1) {
			Midlet.log("Not cached: " + MainCanvas.imageNames[cacheIndex]);
			return 100;
		}
		return (short) (cacheIndex * 100 / MainCanvas.imageNames.length);
	}

	public static Image getCachedImage(String name) {
		return (Image) imageCache.get(name);
	}

	public static byte[] readBytes(DataInputStream stream) throws IOException {
		int length;
		// A zero length reads as null. The buffer starts at no more than 4096 bytes and grows by
		// its own size, capped at what is left: 10000 bytes take 4096, then 8192, then 10000.
		if((length = stream.readInt()) == 0) {
			return null;
		}
		if(length < 0) {
			throw new IOException();
		}
		byte[] bytes = new byte[Math.min(length, 4096)];
		int read = 0;
		while(read < length) {
			if(read == bytes.length) {
				byte[] grown = new byte[bytes.length
						+ Math.min(length - bytes.length, bytes.length)];
				System.arraycopy(bytes, 0, grown, 0, read);
				bytes = grown;
			}
			stream.readFully(bytes, read, bytes.length - read);
			read = bytes.length;
		}
		return bytes;
	}

	public static void writeBytes(DataOutputStream stream, byte[] bytes)
			throws IOException {
		if(bytes != null) {
			// Writes the length as an int, then the bytes. Null is written as zero, so an empty
			// array is read back as null.
			stream.writeInt(bytes.length);
			stream.write(bytes, 0, bytes.length);
		} else {
			stream.writeInt(0);
		}
	}

	public static Image readImage(DataInputStream stream) throws IOException {
		byte[] bytes;
		if((bytes = readBytes(stream)) == null) {
			return null;
		}
		// A zero-length entry gives a null image instead of an exception.
		return Image.createImage(bytes, 0, bytes.length);
	}

	public static void writeShorts(DataOutputStream stream, short[] data)
			throws IOException {
		if(data != null) {
			// The count is written as a short, so arrays longer than 32767 read back as a negative
			// length and readShorts throws. Null and empty both read back as null.
			stream.writeShort(data.length);
			for(int i = 0; i < data.length; i++) {
				stream.writeShort(data[i]);
			}
		} else {
			stream.writeShort(0);
		}
	}

	public static short[] readShorts(DataInputStream stream) throws IOException {
		short length;
		if((length = stream.readShort()) == 0) {
			return null;
		}
		if(length < 0) {
			throw new IOException();
		}
		short[] data = new short[length];
		for(int i = 0; i < length; i++) {
			data[i] = stream.readShort();
		}
		return data;
	}

	public final void onEvent(int id, int arg, short[] data) {
		// A successful login either arms the follow-up for the next update in state 114 or, with
		// none, leaves the form and tells its owner. Any other reply returns to the state under
		// the status screen.
		if(id == loginRequest) {
			followPending = followRequest != -1;
			Screen.requestDone(id);
			if(!followPending) {
				InputField.setEditing(true);
				loginUserField.clear();
				loginPasswordField.clear();
				loginServerField.clear();
				listener.cancel();
				System.gc();
				return;
			}
		} else {
			setState(prevState, prevMenu, prevFocus);
		}
	}

	public final void onEventFlag(int id, int arg, short[] data, boolean flag) {
		// Returns to the previous state, with the ring menu refocused when that state is 5, then
		// shows the data as an error prompt over it.
		setState(prevState, prevState == 5 ? mainMenu : prevMenu, prevFocus);
		showPrompt(data, (byte) 1, -1);
	}

	public final void writeState(int id, DataOutputStream stream)
			throws IOException {
		// Request id -100 writes two fixed shorts, the stored portal password and the client id.
		// Every other request writes the session id and the message field's text.
		if(id == -100) {
			stream.writeShort(1);
			stream.writeShort(6);
			writeShorts(stream, PortalScreen.password);
			writeShorts(stream, Texts.fromString(Registration.clientId));
			return;
		} else {
			writeShorts(stream, Requests.sessionId);
			writeShorts(stream, messageField.getText());
		}
	}

	public final boolean isQuiet(int id) {
		return false;
	}

	public final void onData(int id, short[] data) {
	}

	public final void onText(short[] data) {
	}

	public final void refresh() {
	}

	public static void updateMenus() {
		Screen[] items;
		// Slots are refreshed from last to first, and the empty slot is skipped.
		int length = (items = (Screen[]) mainMenu.items).length;
		while(--length >= 0) {
			if(items[length] == null) {
				continue;
			}
			items[length].refresh();
		}
	}
}
