package com.cylarel.piratescj;
import java.util.HashMap;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener,
        PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
    public Scene mScene;

    private HUD mHud;

    private BitmapTextureAtlas bitmapTextureAtlasHowTo;

    private Font mFontBig;
    private Sprite howtoBackGroundSprite;
    private boolean howto;
    private Font mFontMenuScore;
    protected MenuScene mNewGameScene;
    protected MenuScene mTutorialMenuScene;
    protected MenuScene mContinueStoryMenuScene;
    protected MenuScene mContinueAfterGameOverMenuScene;
    protected MenuScene mHowtoScene;

    // ===========================================================
    // TEXTURE REGIONS
    // ===========================================================
    public ITiledTextureRegion mMenuButtonsSpriteTexture;
    public ITiledTextureRegion mHowtoHelpButtonSpriteTexture;
    public ITiledTextureRegion mHowtoNextButtonSpriteTexture;
    private ITextureRegion mPopMenuScreenSpriteTexture;
    private AnimatedSpriteMenuItem menuHelpSprite;
    private AnimatedSpriteMenuItem[] menuItems;
    private ITextureRegion mHowToSpriteTexture;
    private int mHowtoScreen;

    /**
     * Builds the new-game confirmation popup with buttons 42 and 43; the handler is this activity.
     */
    protected void createNewGameScene() {
        this.mNewGameScene = new MenuScene(this.mCamera);
        // Offset that centres the RES_WIDTH layout in the camera. For example, a camera 1400 wide
        // with RES_WIDTH 1280 gives 60. Integer division drops an odd pixel.
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        // Left edge of a 128-wide button centred on screen; the two buttons sit 150 either side of
        // it. The subtraction and halving are done in int before widening.
        float xpos = (CAMERA_WIDTH - 128) / 2;
        // Centres the popup sheet vertically; the buttons sit 120 below its top.
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        // Each config is keyed by the same ID as the item it places. All these scenes report
        // clicks to this activity, so IDs 42-49, 30 and 31 must stay distinct.
        creditConfig.put(42, new SlideMenuConfig(42,xpos-150,120+ypos));
        // deepCopy gives each item its own tiled region, so setting one item's frame cannot change
        // another item that uses the same button sheet.
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(42, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                // stopAnimation(n) just pins tile n: 11 while pressed and 10 at rest. The call
                // after the constructor shows the rest tile before the first touch.
                stopAnimation(11);
            }
            @Override
            public void onUnselected(){
                stopAnimation(10);
            }
        };
        exitmenuItem.stopAnimation(10);

        creditConfig.put(43, new SlideMenuConfig(43,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem cancelmenuItem = new AnimatedSpriteMenuItem(43, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);
            }
        };
        cancelmenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "NEW GAME?", 13,new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mNewGameScene.attachChild(mmenuSheet);
        this.mNewGameScene.addMenuItem(cancelmenuItem);
        this.mNewGameScene.addMenuItem(exitmenuItem);
        this.mNewGameScene.attachChild(titleText);
        this.mNewGameScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        // With the background off, the scene underneath stays visible around the popup sheet.
        this.mNewGameScene.setBackgroundEnabled(false);
        // buildAnimations runs after the animator is set and every item is added; items added
        // later are not placed by it.
        this.mNewGameScene.buildAnimations();
        this.mNewGameScene.setOnMenuItemClickListener(this);
    }
    /**
     * Same layout as the new-game popup, with buttons 44 and 45.
     */
    protected void createTutorialMenuScene() {
        this.mTutorialMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(44, new SlideMenuConfig(44,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(44, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(11);
            }
            @Override
            public void onUnselected(){
                stopAnimation(10);
            }
        };
        exitmenuItem.stopAnimation(10);

        creditConfig.put(45, new SlideMenuConfig(45,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem cancelmenuItem = new AnimatedSpriteMenuItem(45, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);
            }
        };
        cancelmenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "TRAINING?", 13,new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mTutorialMenuScene.attachChild(mmenuSheet);
        this.mTutorialMenuScene.addMenuItem(cancelmenuItem);
        this.mTutorialMenuScene.addMenuItem(exitmenuItem);
        this.mTutorialMenuScene.attachChild(titleText);
        this.mTutorialMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mTutorialMenuScene.setBackgroundEnabled(false);
        this.mTutorialMenuScene.buildAnimations();
        this.mTutorialMenuScene.setOnMenuItemClickListener(this);
    }
    /**
     * Same layout as the new-game popup, with buttons 46 and 47.
     */
    protected void createContinueWithStory() {
        this.mContinueStoryMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(46, new SlideMenuConfig(46,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(46, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(11);
            }
            @Override
            public void onUnselected(){
                stopAnimation(10);
            }
        };
        exitmenuItem.stopAnimation(10);

        creditConfig.put(47, new SlideMenuConfig(47,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem yesMenuItem = new AnimatedSpriteMenuItem(47, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);

            }
        };
        yesMenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "CAMPAIGN?", "CAMPAIGN?".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mContinueStoryMenuScene.attachChild(mmenuSheet);
        this.mContinueStoryMenuScene.addMenuItem(yesMenuItem);
        this.mContinueStoryMenuScene.addMenuItem(exitmenuItem);
        this.mContinueStoryMenuScene.attachChild(titleText);
        this.mContinueStoryMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mContinueStoryMenuScene.setBackgroundEnabled(false);
        this.mContinueStoryMenuScene.buildAnimations();
        this.mContinueStoryMenuScene.setOnMenuItemClickListener(this);
    }

    /**
     * Same layout as the other popups, with buttons 48 and 49 and a second text line.
     */
    protected void createContinueAfterGameOverMenu() {
        this.mContinueAfterGameOverMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(48, new SlideMenuConfig(48,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(48, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(11);
            }
            @Override
            public void onUnselected(){
                stopAnimation(10);
            }
        };
        exitmenuItem.stopAnimation(10);

        creditConfig.put(49, new SlideMenuConfig(49,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem yesMenuItem = new AnimatedSpriteMenuItem(49, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);

            }
        };
        yesMenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+10, mFontBig, "GAME OVER!", "GAME OVER!".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        // The second line sits 75 below the title, in the score font.
        final Text title2Text = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+85, mFontMenuScore, "CONTINUE?", "CONTINUE?".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mContinueAfterGameOverMenuScene.attachChild(mmenuSheet);
        this.mContinueAfterGameOverMenuScene.addMenuItem(yesMenuItem);
        this.mContinueAfterGameOverMenuScene.addMenuItem(exitmenuItem);
        this.mContinueAfterGameOverMenuScene.attachChild(titleText);
        this.mContinueAfterGameOverMenuScene.attachChild(title2Text);
        this.mContinueAfterGameOverMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mContinueAfterGameOverMenuScene.setBackgroundEnabled(false);
        this.mContinueAfterGameOverMenuScene.buildAnimations();
        this.mContinueAfterGameOverMenuScene.setOnMenuItemClickListener(this);
    }
    /**
     * Swaps the how-to background to page "which". For example, 3 loads "gfx/mHowto3Sprite.jpg",
     * which must fit the 1280x720 atlas at 0,0. Only page 6 also opens the scene; other values
     * only change the background.
     */
    private void LoadHowToTextures(int which) {
            // The old sprite is detached and its atlas unloaded, so only one how-to atlas stays
            // resident. The atlas is unloaded only when a sprite was already built.
            if (howtoBackGroundSprite != null) {
                howtoBackGroundSprite.detachSelf();
                if (bitmapTextureAtlasHowTo != null) {
                    bitmapTextureAtlasHowTo.unload();
                }
            }
        bitmapTextureAtlasHowTo = new BitmapTextureAtlas(this.getTextureManager(), 1280, 720);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mHowToSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bitmapTextureAtlasHowTo, this, "mHowto"+which+"Sprite.jpg", 0, 0);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        howtoBackGroundSprite = new Sprite(x,0,mHowToSpriteTexture.deepCopy(),this.getVertexBufferObjectManager());

        mEngine.getTextureManager().loadTexture(this.bitmapTextureAtlasHowTo);
        // mHowtoScene must already exist here, so createHowToScene builds it before calling this
        // method; any earlier call throws a NullPointerException.
        mHowtoScene.setBackground(new SpriteBackground(howtoBackGroundSprite));
        // Page 6 alone records the page, hides the ad and HUD, and pushes the scene. Other pages
        // leave mHowtoScreen and the visible scene unchanged.
        if (which == 6) {
            mHowtoScreen = which;
            hideAd(this);
            this.clearBeforeShopping();
            mHud.setVisible(false);
            // The flags are draw, update, touch: the parent scene keeps drawing behind the how-to
            // scene but stops updating and receiving touches while it is shown.
            mScene.setChildScene(mHowtoScene, false, true, true);
        }
    }

    /**
     * The help button (30) and the next button (31) sit at fixed heights over the how-to
     * background.
     */
    protected void createHowToScene() {
        this.mHowtoScene = new MenuScene(this.mCamera);
        // On first creation mHowtoScreen is still the int default 0, so page 0 is loaded.
        LoadHowToTextures(mHowtoScreen);

        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final int x = (CAMERA_WIDTH - RES_WIDTH) / 2;

        // help screen
        creditConfig.put(30, new SlideMenuConfig(30,x+217,550));
        this.menuHelpSprite = new AnimatedSpriteMenuItem(30, mHowtoHelpButtonSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(1);
            }
            @Override
            public void onUnselected(){
                stopAnimation(0);
                // menuItems must be assigned elsewhere with at least three entries before the help
                // item is unselected. Entry 2 shows frame 4 while howto is set, else 20.
                menuItems[2].stopAnimation((!howto) ? 20 : 4);
            }
        };
        menuHelpSprite.stopAnimation(0);

        // next screen
        creditConfig.put(31, new SlideMenuConfig(31,x+589,550));
        final AnimatedSpriteMenuItem menuNextSprite = new AnimatedSpriteMenuItem(31, mHowtoNextButtonSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(1);
            }
            @Override
            public void onUnselected(){
                stopAnimation(0);
            }
        };
        menuNextSprite.stopAnimation(0);

        this.mHowtoScene.addMenuItem(menuHelpSprite);
        this.mHowtoScene.addMenuItem(menuNextSprite);
        // The background is kept on here so the how-to image covers the whole screen.
        this.mHowtoScene.setBackgroundEnabled(true);
        this.mHowtoScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mHowtoScene.buildAnimations();
        this.mHowtoScene.setOnMenuItemClickListener(this);
    }
}
